package com.lorvirio.alarmmobile.android.feature.notifications.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Reply to pausing a notification: the id of the notification now paused, -1 when none.
 */
class PauseNotificationResponse : BaseResponse() {

    var pausedNotificationId: Long = -1

    /**
     * A pause only changes one subscription, so it is not kept as cached data.
     */
    override fun shouldCacheResponse(): Boolean = false
}
