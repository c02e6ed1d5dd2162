/*
 * Reads and writes the parameters object of an ExtendWebRTCStream request. That object carries a
 * single required mediaSessionId string. Reading loops over the object's keys, keeps
 * mediaSessionId and skips every other key, then builds RequestParams after the closing brace. An
 * absent key or a JSON null makes reading throw. Writing emits one key-value pair and rejects a
 * null value unless the adapter is wrapped with nullSafe.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CameraLiveStreamTrait_ExtendWebRTCStream_RequestParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.ExtendWebRTCStream.RequestParams>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "mediaSessionId",
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "mediaSessionId",
    )

    /**
     * 76 = 21 for the prefix + 54 for the type name + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(76) {
        append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.ExtendWebRTCStream.RequestParams")
            .append(')')
    }

    public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.ExtendWebRTCStream.RequestParams {
        reader.beginObject()
        var mediaSessionId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mediaSessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "mediaSessionId",
                        "mediaSessionId",
                        reader,
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // For example, {"mediaSessionId":"abc","extra":{}} skips extra together with
                    // its whole nested value and yields RequestParams with "abc".
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // This runs only after endObject has consumed the closing brace, so even {} is read fully
        // before it fails.
        return CameraLiveStreamTrait.ExtendWebRTCStream.RequestParams(
            mediaSessionId = mediaSessionId ?: throw Util.missingProperty(
                "mediaSessionId",
                "mediaSessionId",
                reader,
            ),
        )
    }

    public override fun toJson(writer: JsonWriter, value: CameraLiveStreamTrait.ExtendWebRTCStream.RequestParams?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mediaSessionId")
        stringAdapter.toJson(writer, value.mediaSessionId)
        writer.endObject()
    }
}
