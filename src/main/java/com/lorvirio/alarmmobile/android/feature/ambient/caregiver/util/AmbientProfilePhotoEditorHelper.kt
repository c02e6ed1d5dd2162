package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import com.lorvirio.alarmmobile.android.util.FileUtils
import com.lorvirio.alarmmobile.core.util.BaseLogger
import java.io.File
import java.io.IOException

/**
 * Helpers for the care receiver's profile photo: where the camera puts a new photo, and turning
 * the Base64 text the photo travels as back into a bitmap.
 */
object AmbientProfilePhotoEditorHelper {

    private const val CAMERA_PHOTO_DIRECTORY = "ambient"
    private const val CAMERA_PHOTO_PREFIX = "care_receiver_photo_"
    private const val CAMERA_PHOTO_SUFFIX = ".jpg"

    /**
     * Decodes a Base64 encoded image; null when the text is empty or no image.
     */
    @JvmStatic
    fun getDecodedImage(encodedImage: String): Bitmap? {
        if (encodedImage.isEmpty()) {
            return null
        }
        return try {
            val bytes = Base64.decode(encodedImage, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            BaseLogger.w(e, "Profile photo is not valid Base64")
            null
        }
    }

    /**
     * Creates an empty file in the app's cache for the camera to write a new photo into, and
     * returns its content URI (shared through the app's file provider), or Uri.EMPTY if the file
     * cannot be made.
     */
    @JvmStatic
    fun getStoragePathForCameraCapturedPhoto(context: Context): Uri {
        val directory = FileUtils.getCacheDir(context, CAMERA_PHOTO_DIRECTORY) ?: return Uri.EMPTY
        return try {
            val photoFile = File.createTempFile(CAMERA_PHOTO_PREFIX, CAMERA_PHOTO_SUFFIX, directory)
            FileProvider.getUriForFile(context, FileUtils.getAuthority(context), photoFile)
        } catch (e: IOException) {
            BaseLogger.e(e, "Could not create the file for the camera photo")
            Uri.EMPTY
        } catch (e: IllegalArgumentException) {
            BaseLogger.e(e, "The camera photo file is outside the file provider's paths")
            Uri.EMPTY
        }
    }
}
