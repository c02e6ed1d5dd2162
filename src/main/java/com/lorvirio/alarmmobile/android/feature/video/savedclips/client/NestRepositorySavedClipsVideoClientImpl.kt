/*
 * Queues three requests for the currently selected customer: Nest properties, camera list and
 * doorbell camera list. Each request carries the same kind of argument Bundle with the
 * Nest-repository flag set to true, so a receiver can recognise these requests by that flag.
 * isUpdateRelevant accepts an update key only when it matches one of the three request class
 * names.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.client

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class NestRepositorySavedClipsVideoClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor, alarmClientListener: AlarmClient.AlarmClientListener) : AlarmClientImpl(application, requestProcessor, alarmClientListener), NestRepositorySavedClipsVideoClient {

    companion object {
        // Bundle key marking requests made on behalf of the Nest repository
        const val REQUEST_FROM_NEST_REPOSITORY = "request_from_nest_repository"
    }

    override fun doGetNestPropertiesRequest() {
        // The customer id is read at call time, so a customer change between calls changes which
        // account each request targets.
        val selectedCustomerId = mAlarmApplication.selectedCustomerId
        val request = GetNestPropertiesRequest(selectedCustomerId)
        queueBaseModelRequest(request, buildBundleForRequestFromNestRepository())
    }

    override fun doGetCameraListRequest() {
        val selectedCustomerId = mAlarmApplication.selectedCustomerId
        val request = GetCameraListRequest(selectedCustomerId)
        queueBaseModelRequest(request, buildBundleForRequestFromNestRepository())
    }

    override fun doGetDoorbellListRequest() {
        val selectedCustomerId = mAlarmApplication.selectedCustomerId
        val request = GetDoorbellCameraListRequest(selectedCustomerId)
        queueBaseModelRequest(request, buildBundleForRequestFromNestRepository())
    }

    /**
     * A fresh Bundle is built on every call, so queued requests never share one mutable argument
     * object.
     */
    private fun buildBundleForRequestFromNestRepository(): Bundle {
        val args = Bundle()
        args.putBoolean(REQUEST_FROM_NEST_REPOSITORY, true)
        return args
    }

    /**
     * Matches by canonical class name; an update for any other request type, or a null key, is
     * ignored by this client.
     */
    override fun isUpdateRelevant(updateKey: String?): Boolean {
        return GetNestPropertiesRequest::class.java.canonicalName == updateKey
                || GetCameraListRequest::class.java.canonicalName == updateKey
                || GetDoorbellCameraListRequest::class.java.canonicalName == updateKey
    }
}
