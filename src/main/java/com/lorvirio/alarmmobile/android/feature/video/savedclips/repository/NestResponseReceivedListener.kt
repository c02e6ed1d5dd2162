package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClip
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

/**
 * Told how a load of Nest saved clips ended: with the clips of every Nest camera, with an error,
 * because the account has no signed-in Nest access, or because there was no connection.
 */
interface NestResponseReceivedListener {

    fun onNestSavedClipsResponseReceived(nestSavedClips: List<SavedClip>, isLastPage: Boolean)

    fun onNoInternetConnection(request: BaseTokenRequest<*>)

    fun onNestRequestError()

    fun onNonNestAccount()
}
