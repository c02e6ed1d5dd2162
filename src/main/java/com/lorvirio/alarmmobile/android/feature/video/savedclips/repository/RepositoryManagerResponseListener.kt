package com.lorvirio.alarmmobile.android.feature.video.savedclips.repository

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.BaseSavedClip
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

/**
 * Receives the merged saved clips list (date headers included) once every repository has
 * answered, on the main thread.
 */
interface RepositoryManagerResponseListener {

    fun onSavedClipsResponseComplete(items: List<BaseSavedClip>)

    fun onNoInternetConnection(request: BaseTokenRequest<*>)
}
