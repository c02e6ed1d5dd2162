/*
 * Turns the stop-stream request params to and from a JSON object with one string member,
 * mediaSessionId, using Moshi's streaming reader and writer. Reading matches each name against a
 * prebuilt option list, skips unknown members, and throws on a JSON null or an absent value.
 * Writing emits the object and refuses a null value.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.sdm.CameraLiveStreamTrait.StopWebRTCStream
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CameraLiveStreamTrait_StopWebRTCStream_RequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<StopWebRTCStream.RequestParams>() {
    /**
     * selectName returns index 0 for mediaSessionId and -1 for any other name.
     */
    private val options = JsonReader.Options.of("mediaSessionId")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "mediaSessionId")

    override fun fromJson(reader: JsonReader): StopWebRTCStream.RequestParams {
        var mediaSessionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> mediaSessionId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mediaSessionId", "mediaSessionId", reader)
                -1 -> {
                    // Unknown members are skipped whole, name and value, so extra fields in the
                    // input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checked only after the whole object is read, so an absent mediaSessionId is reported
        // once, at the end.
        return StopWebRTCStream.RequestParams(mediaSessionId ?: throw Util.missingProperty("mediaSessionId", "mediaSessionId", reader))
    }

    override fun toJson(writer: JsonWriter, value: StopWebRTCStream.RequestParams?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mediaSessionId")
        stringAdapter.toJson(writer, value.mediaSessionId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"CameraLiveStreamTrait.StopWebRTCStream.RequestParams"})"
}
