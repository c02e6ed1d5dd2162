/*
 * Receives stream results from NestApiClientImpl; the media session id and expiresAt returned here
 * feed later extend, stop and talkback requests.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel

interface NestStreamApiClientListener : BaseNestApiClientListener {
    fun onGenerateWebRTCStreamResponse(
        camera: CameraMemberModel,
        answerSdp: String,
        mediaSessionId: String,
        expiresAt: String
    )

    fun onExtendWebRTCStreamResponse(
        camera: CameraMemberModel,
        mediaSessionId: String,
        expiresAt: String
    )
}
