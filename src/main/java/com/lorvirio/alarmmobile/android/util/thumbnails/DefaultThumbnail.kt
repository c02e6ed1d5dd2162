package com.lorvirio.alarmmobile.android.util.thumbnails

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation
import com.lorvirio.alarmmobile.android.util.ConcreteFuture
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import java.util.concurrent.TimeUnit

/**
 * The default class to download a thumbnail from a given Uri.
 *
 * @property bitmapFuture the [ConcreteFuture] to store the thumbnail result on successful retrieval.
 */
class DefaultThumbnail(private val bitmapFuture: ConcreteFuture<List<Bitmap>>) :
    ThumbnailCreator {
    /**
     * Gets a thumbnail for the given notification based on opening given url.
     * Retrieve a thumbnail given a valid [DownloadImageFromUrlInformation] object.
     *
     * @param downloadImageFromUrlInformation the [DownloadImageFromUrlInformation] object to use when retrieving
     * the [Bitmap].
     *
     * @return a list with the [Bitmap] for the given thumbnail, or an empty list if none was received.
     */
    override fun getThumbnail(
        application: AlarmApplication,
        downloadImageFromUrlInformation: DownloadImageFromUrlInformation
    ): List<Bitmap> {
        val imageUrlString = downloadImageFromUrlInformation.imageUrl
        val bitmapList = mutableListOf<Bitmap>()

        // Crop values are percentages from the notification. The target below asks for the
        // original size, so the image is not downscaled to a view size.
        ImageUrl.getSavedClipThumbnailUrl(imageUrlString)
            .downloadBitmapWith(application.context)
            .crossFade()
            .crop(
                downloadImageFromUrlInformation.thumbnailCropXStartPercentage,
                downloadImageFromUrlInformation.thumbnailCropYStartPercentage,
                downloadImageFromUrlInformation.thumbnailCropWidthPercentage,
                downloadImageFromUrlInformation.thumbnailCropHeightPercentage
            )
            .into(application.context, object : CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                // Nothing is held here to release; the bitmap is handed over in onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {
                    /*No Op*/
                }
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Setting the value is what ends the wait below.
                    bitmapFuture.setValue(listOf(resource))
                }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    BaseLogger.e("Load Failed. There was a error downloading the thumbnail.")

                    // The future is cancelled rather than given a value, so no list reaches the
                    // wait below.
                    bitmapFuture.cancel(true)
                }
            })

        // Blocks the calling thread for up to 30 seconds on the callbacks above. A null result
        // leaves the returned list empty.
        bitmapFuture.get(30L, TimeUnit.SECONDS)?.let {
            bitmapList.addAll(it)
        }

        bitmapFuture.successful

        return bitmapList
    }
}
