package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel

/**
 * A listener of this type receives the clip history of a Nest camera.
 */
interface NestSavedClipsClientListener : BaseNestApiClientListener {
    fun onSavedClipsHistoryReceived(camera: CameraMemberModel, savedClipsHistory: ClipEventHistoryTraits.ClipEventHistoryResponse.Results)
}
