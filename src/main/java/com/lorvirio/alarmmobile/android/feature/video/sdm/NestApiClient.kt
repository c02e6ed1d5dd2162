/*
 * Declares the calls for camera operations: starting and stopping talk-back, generating, extending
 * and stopping a WebRTC stream, fetching clip event history and looking up structure. Every method
 * returns Unit, so any result has to reach callers some other way than a return value. Most calls
 * take the camera model and a properties response, and the stream and talk-back follow-ups pass a
 * mediaSessionId.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem

import java.util.Date

interface NestApiClient {
    fun doStartTalkBackRequest(
        model: CameraMemberModel,
        traitsResponse: GetNestPropertiesResponse,
        mediaSessionId: String
    )

    fun doStopTalkBackRequest(
        model: CameraMemberModel,
        traitsResponse: GetNestPropertiesResponse,
        mediaSessionId: String
    )

    fun doGenerateWebRTCStreamRequest(
        model: CameraMemberModel,
        traitsResponse: GetNestPropertiesResponse,
        offerSdp: String
    )

    fun doExtendWebRTCStreamRequest(
        model: CameraMemberModel,
        traitsResponse: GetNestPropertiesResponse,
        mediaSessionId: String
    )

    fun doStopWebRTCStreamRequest(
        model: CameraMemberModel,
        traitsResponse: GetNestPropertiesResponse,
        mediaSessionId: String
    )

    /**
     * By default this asks for up to 20 events with HLS manifests, and both dates are nullable.
     */
    fun doGetClipEventHistory(
        startDate: Date?,
        endDate: Date?,
        limit: Int = 20,
        manifestType: ClipEventHistoryTraits.ManifestUrlType = ClipEventHistoryTraits.ManifestUrlType.HLS,
        model: CameraMemberModel,
        traitsResponse: GetNestPropertiesResponse
    )

    /**
     * Unlike the other methods, traitsResponse may be null here, and model defaults to one built
     * from an empty CameraListItem.
     */
    fun doGetStructureRequest(
        traitsResponse: GetNestPropertiesResponse?,
        model: CameraMemberModel = CameraMemberModel(
            CameraListItem()
        )
    )
}
