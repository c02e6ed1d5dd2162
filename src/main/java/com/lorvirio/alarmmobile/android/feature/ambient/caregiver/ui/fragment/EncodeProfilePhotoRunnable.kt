/*
 * Works in one pass: encode opens the photo URI through the content resolver, decodes it, has
 * scaleDown shrink it, then compresses it to JPEG and Base64 text. run posts that text to the UI
 * thread for the fragment's presenter. A failed read, a missing stream or an undecodable image
 * yields null, and then nothing is delivered.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import com.lorvirio.alarmmobile.core.util.BaseLogger
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * Reads the picked or edited profile photo, shrinks it to at most MAX_PHOTO_SIZE_PX on its longer
 * side, and encodes it as Base64 JPEG off the main thread. The result goes to the fragment's
 * presenter on the main thread, unless the fragment has gone away meanwhile.
 */
class EncodeProfilePhotoRunnable(
        private val contentResolver: ContentResolver,
        fragment: AmbientCareGiverAddLoginInfoFragment,
        private val profilePhotoPath: String
) : Runnable {

    /**
     * A weak reference, so a slow encode does not keep a closed fragment in memory.
     */
    private val fragmentReference = WeakReference(fragment)

    override fun run() {
        val encodedPhoto = encode() ?: return
        val fragment = fragmentReference.get() ?: return
        fragment.activity?.runOnUiThread {
            // Checked again on the UI thread, because the fragment can be detached between posting
            // and running.
            if (fragment.isAdded) {
                fragment.presenter?.onProfilePhotoEncoded(encodedPhoto)
            }
        }
    }

    private fun encode(): String? {
        return try {
            val uri = Uri.parse(profilePhotoPath)
            // openInputStream can return null; use closes the stream even if decoding throws.
            val bitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            if (bitmap == null) {
                BaseLogger.w("Profile photo could not be decoded: $profilePhotoPath")
                return null
            }
            val scaled = scaleDown(bitmap)
            val output = ByteArrayOutputStream()
            scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
            Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
        } catch (e: IOException) {
            BaseLogger.e(e, "Profile photo could not be read")
            null
        } catch (e: SecurityException) {
            BaseLogger.e(e, "No access to the profile photo")
            null
        }
    }

    private fun scaleDown(bitmap: Bitmap): Bitmap {
        val longerSide = maxOf(bitmap.width, bitmap.height)
        if (longerSide <= MAX_PHOTO_SIZE_PX) {
            return bitmap
        }
        // Example: 2048x1536 gives ratio 0.25 and 512x384; for 4000x2 the height becomes 0, so
        // coerceAtLeast keeps it at 1, because createScaledBitmap needs sizes above zero.
        val ratio = MAX_PHOTO_SIZE_PX.toFloat() / longerSide
        return Bitmap.createScaledBitmap(bitmap,
                (bitmap.width * ratio).toInt().coerceAtLeast(1),
                (bitmap.height * ratio).toInt().coerceAtLeast(1),
                true)
    }

    companion object {
        private const val MAX_PHOTO_SIZE_PX = 512
        private const val JPEG_QUALITY = 90
    }
}
