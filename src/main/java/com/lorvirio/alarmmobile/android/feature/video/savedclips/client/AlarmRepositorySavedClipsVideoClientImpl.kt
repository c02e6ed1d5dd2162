/*
 * Sends the saved clip history request for the currently selected customer and tags it with the
 * clip filter type in an argument Bundle. The AlarmClientImpl base queues the request, and
 * isUpdateRelevant tells that base which updates belong to this client.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.client

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class AlarmRepositorySavedClipsVideoClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor, alarmClientListener: AlarmClient.AlarmClientListener) : AlarmClientImpl(application, requestProcessor, alarmClientListener), AlarmRepositorySavedClipsVideoClient {

    companion object {
        // Bundle key carrying the clip filter type the request was made for
        const val ALARM_REPOSITORY_CLIP_FILTER_TYPE = "alarm_repository_clip_filter_type"
    }

    /**
     * The filter type goes in the Bundle rather than the request, so a listener can check which
     * filter type a response was asked for.
     */
    override fun doGetSavedClipsHistoryRequest(selectedFilters: SavedClipsFilter, clipFilterType: Int) {
        val selectedCustomerId = mAlarmApplication.selectedCustomerId
        val request = SavedClipsHistoryRequest(selectedCustomerId, selectedFilters)
        val bundle = Bundle()
        bundle.putInt(ALARM_REPOSITORY_CLIP_FILTER_TYPE, clipFilterType)
        queueBaseModelRequest(request, bundle)
    }

    override fun isUpdateRelevant(updateKey: String?): Boolean {
        // Only an update keyed by the canonical class name of SavedClipsHistoryRequest counts; any
        // other key, including null, is rejected.
        return SavedClipsHistoryRequest::class.java.canonicalName == updateKey
    }
}
