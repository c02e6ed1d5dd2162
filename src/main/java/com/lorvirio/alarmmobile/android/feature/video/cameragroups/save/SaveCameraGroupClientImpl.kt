/*
 * Queues create and update camera-group requests for the customer currently selected in the
 * application, using the base client's request queue. isUpdateRelevant accepts only type strings
 * equal to the canonical name of one of these two request classes.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class SaveCameraGroupClientImpl(alarmApplication: AlarmApplication,
                                requestProcessor: IRequestProcessor,
                                listener: AlarmClient.AlarmClientListener) : AlarmClientImpl(alarmApplication, requestProcessor, listener), SaveCameraGroupClient {

    override fun isUpdateRelevant(type: String?): Boolean {
        return type == CreateCameraGroupRequest::class.java.canonicalName || type == UpdateCameraGroupRequest::class.java.canonicalName
    }

    override fun sendCreateCameraGroupRequest(cameraGroup: CameraGroupItem) {
        // The customer id is read at send time, so a change of selected customer affects only
        // requests sent later.
        queueBaseModelRequest(CreateCameraGroupRequest(mAlarmApplication.selectedCustomerId, cameraGroup))
    }

    override fun sendUpdateCameraGroupRequest(cameraGroup: CameraGroupItem) {
        queueBaseModelRequest(UpdateCameraGroupRequest(mAlarmApplication.selectedCustomerId, cameraGroup))
    }
}
