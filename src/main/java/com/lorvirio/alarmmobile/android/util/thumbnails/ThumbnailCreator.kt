package com.lorvirio.alarmmobile.android.util.thumbnails

import android.graphics.Bitmap
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

/**
 * Fetches the thumbnail image(s) for a notification. Implementations may block the calling thread.
 */
interface ThumbnailCreator {

    /**
     * @return the thumbnail bitmaps, or an empty list if none could be retrieved
     */
    fun getThumbnail(
        application: AlarmApplication,
        downloadImageFromUrlInformation: DownloadImageFromUrlInformation
    ): List<Bitmap>
}
