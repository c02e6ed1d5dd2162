package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Client of the manage camera groups screen. Each call queues one request for the selected
 * customer.
 */
interface ManageCameraGroupsClient : AlarmClient {
    fun sendGetCameraListRequest()

    fun sendDeleteCameraGroupsRequest(ids: Iterable<Long>)

    /**
     * The ids are the groups in their new display order.
     */
    fun sendReorderCameraGroupsRequest(ids: Iterable<Long>)
}
