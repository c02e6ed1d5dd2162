/*
 * Converts a StartStopTalkBack command between JSON and Kotlin as an object with a required nested
 * params object and a required command string. Parsing of params is passed to the adapter moshi
 * supplies for RequestParams, so that adapter's own required-key rules apply inside it. Values are
 * collected in any key order, and the object is built after endObject.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CameraLiveStreamTrait_StartStopTalkBackJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.StartStopTalkBack>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "command")

  /**
   * Resolved once from moshi when this adapter is built, then reused for every params value.
   */
  private val requestParamsAdapter: JsonAdapter<CameraLiveStreamTrait.StartStopTalkBack.RequestParams> =
      moshi.adapter(CameraLiveStreamTrait.StartStopTalkBack.RequestParams::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "command")

  /**
   * 61 is the exact length: 21 characters for the prefix, 39 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.StartStopTalkBack").append(')')
      }


  public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.StartStopTalkBack {
    var params: CameraLiveStreamTrait.StartStopTalkBack.RequestParams? = null
    var command: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 is params and 1 is command, matching options; a null for either throws
      // immediately.
      when (reader.selectName(options)) {
        0 -> {
          params = requestParamsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("params",
              "params", reader)
        }
        1 -> {
          command = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("command",
              "command", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both keys are required. If either is missing this throws, and params is checked first.
    return CameraLiveStreamTrait.StartStopTalkBack(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        command = command ?: throw Util.missingProperty("command", "command", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      back: CameraLiveStreamTrait.StartStopTalkBack?) {
    if (back == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("params")
    requestParamsAdapter.toJson(writer, back.params)
    writer.name("command")
    stringAdapter.toJson(writer, back.command)
    writer.endObject()
  }
}
