/*
 * Data classes that Moshi maps to and from JSON for the WebRTC live stream commands and their
 * results. Each request pairs a command string with a params object. Generate sends an offer SDP,
 * and its result carries an answer SDP, a mediaSessionId and expiresAt. Extend, stop and talk-back
 * requests each carry only a mediaSessionId.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonClass

class CameraLiveStreamTrait {
    /**
     * generateAdapter makes Moshi use a generated adapter for this class, such as
     * CameraLiveStreamTrait_ExtendWebRTCStreamJsonAdapter.
     */
    @JsonClass(generateAdapter = true)
    data class ExtendWebRTCStream(
        val params: RequestParams,
        val command: String
    ) {
        @JsonClass(generateAdapter = true)
        data class RequestParams(
            val mediaSessionId: String
        )
    }

    @JsonClass(generateAdapter = true)
    data class ExtendWebRTCStreamResponse(
        val results: Results
    ) {

        /**
         * expiresAt is kept as the raw string from the JSON; nothing here parses it.
         */
        @JsonClass(generateAdapter = true)
        data class Results(
            val expiresAt: String,
            val mediaSessionId: String
        )

    }

    @JsonClass(generateAdapter = true)
    data class GenerateWebRTCStream(
        val params: RequestParams,
        val command: String
    ) {
        @JsonClass(generateAdapter = true)
        data class RequestParams(
            val offerSdp: String
        )
    }

    @JsonClass(generateAdapter = true)
    data class GenerateWebRTCStreamResponse(
        val results: Results
    ) {
        @JsonClass(generateAdapter = true)
        data class Results(
            val answerSdp: String,
            val mediaSessionId: String,
            val expiresAt: String
        )
    }

    /**
     * This has the same shape as StopWebRTCStream, so only the command string value tells the two
     * apart.
     */
    @JsonClass(generateAdapter = true)
    data class StartStopTalkBack(
        val params: RequestParams,
        val command: String
    ) {
        @JsonClass(generateAdapter = true)
        data class RequestParams(
            val mediaSessionId: String
        )
    }

    @JsonClass(generateAdapter = true)
    data class StopWebRTCStream(
        val params: RequestParams,
        val command: String
    ) {
        @JsonClass(generateAdapter = true)
        data class RequestParams(
            val mediaSessionId: String
        )
    }
}
