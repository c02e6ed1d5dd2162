/*
 * Reads and writes the Results object of an ExtendWebRTCStreamResponse, which holds two required
 * strings: expiresAt and mediaSessionId. Reading collects each string into a nullable local as its
 * key appears, in any order, and skips unknown keys. After the closing brace it builds Results,
 * throwing if either string is missing. A JSON null for either key throws at once. Writing emits
 * both keys in a fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CameraLiveStreamTrait_ExtendWebRTCStreamResponse_ResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results>() {
    /**
     * Index 0 is expiresAt and index 1 is mediaSessionId, and these indexes are what the when
     * branches below match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "expiresAt",
        "mediaSessionId",
    )
    /**
     * One String adapter serves both keys. The field name argument does not tie it to expiresAt,
     * because it is reused at the mediaSessionId branch.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "expiresAt",
    )

    /**
     * 78 = 21 for the prefix + 56 for the type name + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(78) {
        append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results")
            .append(')')
    }

    public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results {
        reader.beginObject()
        var expiresAt: String? = null
        var mediaSessionId: String? = null

        // If a key appears twice, its last value wins, because each match simply overwrites the
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    expiresAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "expiresAt",
                        "expiresAt",
                        reader,
                    )
                }
                1 -> {
                    mediaSessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediaSessionId",
                        "mediaSessionId",
                        reader,
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // expiresAt is checked first, so {"mediaSessionId":"m"} reads to the end and then fails
        // naming expiresAt.
        return CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results(
            expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expiresAt", reader),
            mediaSessionId = mediaSessionId ?: throw Util.missingProperty(
                "mediaSessionId",
                "mediaSessionId",
                reader,
            ),
        )
    }

    public override fun toJson(writer: JsonWriter, value: CameraLiveStreamTrait.ExtendWebRTCStreamResponse.Results?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Output always puts expiresAt before mediaSessionId, whatever order the input used.
        writer.name("expiresAt")
        stringAdapter.toJson(writer, value.expiresAt)
        writer.name("mediaSessionId")
        stringAdapter.toJson(writer, value.mediaSessionId)
        writer.endObject()
    }
}
