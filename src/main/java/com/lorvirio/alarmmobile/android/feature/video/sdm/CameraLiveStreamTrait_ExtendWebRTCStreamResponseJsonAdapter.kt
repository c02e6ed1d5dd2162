/*
 * Reads and writes the JSON object for an ExtendWebRTCStreamResponse with Moshi. The object's only
 * bound key is results, and the nested Results adapter that the Moshi instance supplies at
 * construction handles that key's value. This adapter only adds the braces around it. Reading
 * fails if results is absent or null, and writing refuses a null response.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CameraLiveStreamTrait_ExtendWebRTCStreamResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.ExtendWebRTCStreamResponse>() {
    /**
     * selectName gives 0 for "results" and -1 for any other key, so the when below covers every
     * case it can return.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "results",
    )
    private val resultsAdapter: JsonAdapter<CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results> =
        moshi.adapter(
            com.lorvirio.alarmmobile.android.feature.video.sdm.CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results::class.java,
            emptySet(),
            "results",
        )

    /**
     * The capacity of 70 is the exact length of the result: 21 for the prefix, 48 for the type
     * name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(70) {
        append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.ExtendWebRTCStreamResponse")
            .append(')')
    }

    public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.ExtendWebRTCStreamResponse {
        reader.beginObject()
        var results: CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    results = resultsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "results",
                        "results",
                        reader,
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed. Skipping only the name would leave its value in the
                    // stream, where the loop would read it as the next key.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // This check runs after endObject, so the object is fully consumed before an empty {}
        // fails with a missing-property error.
        return CameraLiveStreamTrait.ExtendWebRTCStreamResponse(
            results = results ?: throw Util.missingProperty("results", "results", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: CameraLiveStreamTrait.ExtendWebRTCStreamResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("results")
        resultsAdapter.toJson(writer, value.results)
        writer.endObject()
    }
}
