/*
 * Requests saved clip history through a lazily created AlarmRepositorySavedClipsVideoClient and
 * passes the results on to an AlarmResponseReceivedListener. The repository hands itself to the
 * client as its listener, so responses come back through onUpdate. There they are filtered by
 * response type and by the clip filter type echoed in the request Bundle. No-connection callbacks
 * for history requests are forwarded as well.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.VideoEventTypeFilterEnum
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.AlarmRepositorySavedClipsVideoClient
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.AlarmRepositorySavedClipsVideoClientImpl
import com.lorvirio.alarmmobile.android.feature.video.savedclips.client.AlarmRepositorySavedClipsVideoClientImpl.Companion.ALARM_REPOSITORY_CLIP_FILTER_TYPE
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.request.SavedClipsHistoryRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse

class AlarmSavedClipsVideoRepositoryImpl(private val alarmApplication: AlarmApplication, private val clipFilterType: Int, private val alarmResponseReceivedListener: AlarmResponseReceivedListener) : BaseSavedClipsVideoRepositoryImpl<AlarmRepositorySavedClipsVideoClient>() {

    override fun createClient(): AlarmRepositorySavedClipsVideoClient {
        return AlarmRepositorySavedClipsVideoClientImpl(alarmApplication, alarmApplication.requestProcessor, this)
    }

    override fun getSavedClips(savedClipsFilter: SavedClipsFilter) {
        client.doGetSavedClipsHistoryRequest(savedClipsFilter, clipFilterType)
    }

    override fun <T : BaseResponse?> onUpdate(baseModelResponse: T, args: Bundle?) {
        if (baseModelResponse is GetSavedClipsHistoryResponse)
            // A response is handled only when the Bundle's filter type equals this repository's
            // clipFilterType. A Bundle without the key counts as ALL_DEVICES. A null Bundle gives
            // null, which never equals an Int, so that response is dropped.
            if (args?.getInt(ALARM_REPOSITORY_CLIP_FILTER_TYPE, VideoEventTypeFilterEnum.ALL_DEVICES.value) == clipFilterType)
                handleSavedClipsHistoryResponse(baseModelResponse)
    }

    private fun handleSavedClipsHistoryResponse(baseModelResponse: GetSavedClipsHistoryResponse) {
        alarmResponseReceivedListener.onSavedClipsHistoryResponseReceived(baseModelResponse.getSavedClipsHistoryItems())
    }

    /**
     * Any other request type that fails for lack of connection is ignored here.
     */
    override fun <T : BaseTokenRequest<*>?> onNoConnection(baseModelRequest: T) {
        if (baseModelRequest is SavedClipsHistoryRequest)
            alarmResponseReceivedListener.onNoInternetConnection(baseModelRequest)
    }

}
