/*
 * Reads and writes the ClipEventHistoryResponse wrapper, a JSON object whose single required key,
 * results, is handed to the Moshi adapter for Results. fromJson discards any other keys and builds
 * the response after the object ends, while toJson emits just that one key.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.sdm.ClipEventHistoryTraits.ClipEventHistoryResponse
import com.lorvirio.alarmmobile.android.feature.video.sdm.ClipEventHistoryTraits.ClipEventHistoryResponse.Results
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClipEventHistoryTraits_ClipEventHistoryResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ClipEventHistoryResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("results")

    private val resultsAdapter: JsonAdapter<Results> = moshi.adapter(
        Results::class.java,
        emptySet(), "results",
    )

    override fun toString(): String = "GeneratedJsonAdapter(ClipEventHistoryTraits.ClipEventHistoryResponse)"

    override fun fromJson(reader: JsonReader): ClipEventHistoryResponse {
        var results: Results? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Only results maps to index 0; any other name returns -1 and is dropped with its
            // value, so a body such as {"results":{...},"other":1} still parses.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> results = resultsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("results", "results", reader)
            }
        }
        reader.endObject()
        // An absent results key throws missingProperty here, while an explicit null was already
        // rejected inside the loop.
        return ClipEventHistoryResponse(
            results = results ?: throw Util.missingProperty("results", "results", reader),
        )
    }

    override fun toJson(writer: JsonWriter, response: ClipEventHistoryResponse?) {
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        // The nested Results object is written entirely by resultsAdapter, so its inner field
        // names and layout come from that adapter.
        resultsAdapter.toJson(writer, response.results)
        writer.endObject()
    }
}
