/*
 * Sends camera list, delete and reorder requests for the currently selected customer, queuing each
 * through the base client. isUpdateRelevant returns true only for the canonical names of these
 * three request classes; any other name, or null, gives false.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class ManageCameraGroupsClientImpl(
    mAlarmApplication: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(mAlarmApplication, requestProcessor, listener), ManageCameraGroupsClient {

    override fun sendGetCameraListRequest() {
        // The customer id is read when each request is sent, so a change of selected customer
        // affects only requests sent afterwards.
        val customerId = mAlarmApplication.selectedCustomerId
        val request = GetCameraListRequest(customerId)
        queueBaseModelRequest(request)
    }

    override fun sendDeleteCameraGroupsRequest(ids: Iterable<Long>) {
        val customerId = mAlarmApplication.selectedCustomerId
        val request = DeleteCameraGroupsRequest(customerId, ids)
        queueBaseModelRequest(request)
    }

    override fun sendReorderCameraGroupsRequest(ids: Iterable<Long>) {
        val customerId = mAlarmApplication.selectedCustomerId
        val request = ReorderCameraGroupsRequest(customerId, ids)
        queueBaseModelRequest(request)
    }

    override fun isUpdateRelevant(className: String?): Boolean {
        return className == GetCameraListRequest::class.java.canonicalName ||
                className == DeleteCameraGroupsRequest::class.java.canonicalName ||
                className == ReorderCameraGroupsRequest::class.java.canonicalName
    }
}
