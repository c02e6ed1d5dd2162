/*
 * Declares the client contract for three requests: Nest properties, camera list and doorbell
 * camera list.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface NestRepositorySavedClipsVideoClient : AlarmClient {

    fun doGetNestPropertiesRequest()
    fun doGetCameraListRequest()
    fun doGetDoorbellListRequest()

}
