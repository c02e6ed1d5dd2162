/*
 * Reads and writes the JSON response for a GenerateWebRTCStream command. That response wraps one
 * required results object. The Results adapter that Moshi supplies at construction handles the
 * nested value. Reading skips unknown keys and then builds the response after the closing brace. A
 * missing or null results throws. Writing rejects a null response and otherwise emits the object
 * with its single key.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CameraLiveStreamTrait_GenerateWebRTCStreamResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.GenerateWebRTCStreamResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "results",
    )
    private val resultsAdapter: JsonAdapter<CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results> =
        moshi.adapter(
            com.lorvirio.alarmmobile.android.feature.video.sdm.CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results::class.java,
            emptySet(),
            "results",
        )

    /**
     * 72 = 21 for the prefix + 50 for the type name + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(72) {
        append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.GenerateWebRTCStreamResponse")
            .append(')')
    }

    public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.GenerateWebRTCStreamResponse {
        reader.beginObject()
        var results: CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once rather than leaving results unset, so the
                    // missing-property error below only covers an absent key.
                    results = resultsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "results",
                        "results",
                        reader,
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and value are skipped together so the next loop pass starts on a
                    // key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // results is still null only when the key never appeared, so {} fails here after being
        // consumed.
        return CameraLiveStreamTrait.GenerateWebRTCStreamResponse(
            results = results ?: throw Util.missingProperty("results", "results", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: CameraLiveStreamTrait.GenerateWebRTCStreamResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        // All of the nested object's output, including how its fields are written, comes from the
        // Results adapter.
        resultsAdapter.toJson(writer, value.results)
        writer.endObject()
    }
}
