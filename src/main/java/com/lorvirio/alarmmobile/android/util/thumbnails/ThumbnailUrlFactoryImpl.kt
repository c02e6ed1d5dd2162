package com.lorvirio.alarmmobile.android.util.thumbnails

import android.media.MediaMetadataRetriever

import com.lorvirio.alarmmobile.android.NotificationContent
import com.lorvirio.alarmmobile.android.util.ConcreteFuture

/**
 * Downloads a thumbnail image.
 */
object ThumbnailUrlFactoryImpl {

    /**
     * [ThumbnailCreator] factory method to generate a thumbnail.
     *
     * @param notificationContent the [NotificationContent] containing necessary information.
     *
     * @return the [ThumbnailCreator] to retrieve the thumbnail [Bitmap]
     */
    fun getThumbnailCreator(
        notificationContent: NotificationContent
    ): ThumbnailCreator {
        // Google events take the authenticated Nest path, and all others use the default download.
        // A new future and retriever are made on every call because each creator is single-use.
        return if (notificationContent.isGoogleEvent) {
            NestThumbnail(ConcreteFuture(), MediaMetadataRetriever())
        } else {
            DefaultThumbnail(ConcreteFuture())
        }
    }
}
