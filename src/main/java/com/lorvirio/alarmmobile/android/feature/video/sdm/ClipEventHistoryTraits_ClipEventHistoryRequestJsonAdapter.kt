/*
 * Converts a ClipEventHistoryRequest to and from JSON with Moshi, handing params and command to
 * adapters taken from the Moshi instance. Because command has a Kotlin default, reading goes
 * through the class's synthetic default-argument constructor. That constructor is found by
 * reflection once and cached, with a bit mask marking which arguments were read.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.lorvirio.alarmmobile.android.feature.video.sdm.ClipEventHistoryTraits.ClipEventHistoryRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClipEventHistoryTraits_ClipEventHistoryRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ClipEventHistoryRequest>() {
    private val options = JsonReader.Options.of("params", "command")

    private val requestParamsAdapter = moshi.adapter<ClipEventHistoryRequest.RequestParams>(ClipEventHistoryRequest.RequestParams::class.java, emptySet(), "params")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "command")

    /**
     * Volatile so a constructor looked up on one thread is visible to others. Two threads racing
     * here only repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ClipEventHistoryRequest>? = null

    override fun fromJson(reader: JsonReader): ClipEventHistoryRequest {
        var params: ClipEventHistoryRequest.RequestParams? = null
        var command: String? = null
        // Bits still set in mask0 tell the synthetic constructor which defaults to apply
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> params = requestParamsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("params", "params", reader)
                1 -> {
                    command = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("command", "command", reader)
                    // Clears bit 1, which belongs to command, the second parameter: -1 and
                    // 0xfffffffd give 0xfffffffd, so the value read is used. If command never
                    // appears, the bit stays set and the default command string applies.
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup signature mirrors the synthetic constructor: both properties, the int mask,
        // then a marker parameter.
        val localConstructor: Constructor<ClipEventHistoryRequest> = this.constructorRef ?: ClipEventHistoryRequest::class.java.getDeclaredConstructor(ClipEventHistoryRequest.RequestParams::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // params has no default, so its absence throws here. A null command reaches the
        // constructor only while its mask bit is set, and then the default replaces it.
        return localConstructor.newInstance(params ?: throw Util.missingProperty("params", "params", reader), command, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ClipEventHistoryRequest?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("params")
        requestParamsAdapter.toJson(writer, value.params)
        writer.name("command")
        stringAdapter.toJson(writer, value.command)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ClipEventHistoryTraits.ClipEventHistoryRequest"})"
}
