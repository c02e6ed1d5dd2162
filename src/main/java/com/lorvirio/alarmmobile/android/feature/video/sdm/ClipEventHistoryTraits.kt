/*
 * Groups the Moshi-serialized shapes for listing clip event history. A request carries its query
 * window, page size and manifest type. A response's results hold the event sessions plus a flag
 * saying whether more pages exist.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonClass

class ClipEventHistoryTraits {

    @JsonClass(generateAdapter = true)
    data class ClipEventHistoryRequest(
        val params: RequestParams,
        val command: String = "sdm.devices.commands.ClipEventHistory.List"
    ) {
        @JsonClass(generateAdapter = true)
        data class RequestParams(
            val queryStartTime: String,
            val queryEndTime: String,
            val pageSize: Int,
            val manifestUrlType: String
        )
    }

    @JsonClass(generateAdapter = true)
    data class ClipEventHistoryResponse(
        val results: Results
    ) {
        @JsonClass(generateAdapter = true)
        data class Results(
            val eventSessions: List<EventSession>?,
            val hasMoreEvents: Boolean
        )

        @JsonClass(generateAdapter = true)
        data class EventSession(
            val eventSessionId: String,
            val startTime: String,
            val endTime: String,
            val events: List<String>,
            var previewUrl: String = "",
            var manifestUrl: String = "",
            var downloadUrl: String = "",
        )
    }

    /**
     * Each constant's value is the same text as its name.
     */
    enum class ManifestUrlType( val value: String) {
        HLS("HLS"),
        DASH("DASH")
    }
}
