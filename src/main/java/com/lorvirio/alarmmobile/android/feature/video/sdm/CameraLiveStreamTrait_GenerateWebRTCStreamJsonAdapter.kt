/*
 * Reads and writes a GenerateWebRTCStream command object, which has a command string and a nested
 * params object. The Moshi instance supplies the params adapter at construction. Reading puts each
 * value into a nullable local and skips unknown keys. After the closing brace it requires both
 * values, and a JSON null for either key throws as soon as it is read. Writing always produces
 * params followed by command.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CameraLiveStreamTrait_GenerateWebRTCStreamJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.GenerateWebRTCStream>() {
    /**
     * params maps to index 0 and command to index 1. The order here only has to agree with the
     * branch numbers below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "params",
        "command",
    )
    /**
     * The nested RequestParams value is parsed and written entirely by this looked-up adapter.
     * This class never inspects its contents.
     */
    private val requestParamsAdapter: JsonAdapter<CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams> =
        moshi.adapter(
            com.lorvirio.alarmmobile.android.feature.video.sdm.CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams::class.java,
            emptySet(),
            "params",
        )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "command",
    )

    /**
     * 64 = 21 for the prefix + 42 for the type name + 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.GenerateWebRTCStream")
            .append(')')
    }

    public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.GenerateWebRTCStream {
        reader.beginObject()
        var params: CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams? = null
        var command: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"params":null} throws here, before the rest of the object is read.
                    params = requestParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "params",
                        "params",
                        reader,
                    )
                }
                1 -> {
                    command = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "command",
                        "command",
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

        // params is checked before command, so an input with neither key reports params as
        // missing.
        return CameraLiveStreamTrait.GenerateWebRTCStream(
            params = params ?: throw Util.missingProperty("params", "params", reader),
            command = command ?: throw Util.missingProperty("command", "command", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value: CameraLiveStreamTrait.GenerateWebRTCStream?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in a fixed order, so output from this adapter may differ in key
        // order from the JSON it was read from.
        writer.beginObject()
        writer.name("params")
        requestParamsAdapter.toJson(writer, value.params)
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.endObject()
    }
}
