package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

/**
 * Told when the app's own server has answered a saved clips request, or could not be reached.
 */
interface AlarmResponseReceivedListener {

    fun onSavedClipsHistoryResponseReceived(savedClips: List<BaseSavedClip>)

    fun onNoInternetConnection(request: BaseTokenRequest<*>)
}
