/*
 * Moshi adapter that converts ExtendWebRTCStream to and from a JSON object with the keys "params"
 * and "command". Reading walks the object's names, matches each against options, and hands each
 * value to the nested params adapter or the string adapter. It then builds the data class only
 * after the object is closed. Writing emits both keys in a fixed order, and both fields are
 * required in either direction.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.sdm.CameraLiveStreamTrait.ExtendWebRTCStream
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class CameraLiveStreamTrait_ExtendWebRTCStreamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExtendWebRTCStream>() {
    /**
     * The index of each name here is the case number used in fromJson: 0 for params and 1 for
     * command, so reordering this list would swap the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("params", "command")

    private val requestParamsAdapter: JsonAdapter<ExtendWebRTCStream.RequestParams> =
            moshi.adapter(ExtendWebRTCStream.RequestParams::class.java,
                    emptySet(), "params")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "command")

    override fun toString(): String = buildString(62) {
        append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.ExtendWebRTCStream")
                .append(')')
    }

    override fun fromJson(reader: JsonReader): ExtendWebRTCStream {
        reader.beginObject()

        var params: ExtendWebRTCStream.RequestParams? = null
        var command: String? = null

        while (reader.hasNext()) {
            // selectName returns -1 for any key not in options, and that key and its value are
            // skipped, so extra fields in the JSON are ignored.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for params throws at once rather than being stored. If
                    // the key appears twice, the later value overwrites the earlier one.
                    params = requestParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
                            "params", reader)

                }

                1 -> {
                    command = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
                            "command", reader)

                }
            }
        }

        reader.endObject()

        // A key that never appeared leaves its variable null and throws here. For example,
        // {"command":"x"} fails on params.
        return ExtendWebRTCStream(
                params = params ?: throw Util.missingProperty("params", "params", reader),
                command = command ?: throw Util.missingProperty("command", "command", reader))
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: ExtendWebRTCStream?) {
        // A null value is rejected, so nullable writes need the adapter wrapped with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are always written params first, then command, whatever order they had when read.
        writer.beginObject()
        writer.name("params")
        requestParamsAdapter.toJson(writer, value.params)
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.endObject()
    }
}
