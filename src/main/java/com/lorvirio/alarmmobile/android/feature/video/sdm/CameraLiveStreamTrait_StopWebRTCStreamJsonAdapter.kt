/*
 * Converts a StopWebRTCStream command between JSON and Kotlin as an object with a required nested
 * params object and a required command string. Reading and writing follow the same path as for
 * StartStopTalkBack: params goes through the RequestParams adapter from moshi, keys may arrive in
 * any order, unknown keys are skipped, and the result is built only after the object closes.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CameraLiveStreamTrait_StopWebRTCStreamJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.StopWebRTCStream>() {
  private val options: JsonReader.Options = JsonReader.Options.of("params", "command")

  /**
   * Resolved once from moshi at construction; its rules decide what counts as a valid params
   * object.
   */
  private val requestParamsAdapter: JsonAdapter<CameraLiveStreamTrait.StopWebRTCStream.RequestParams> =
      moshi.adapter(CameraLiveStreamTrait.StopWebRTCStream.RequestParams::class.java, emptySet(),
      "params")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "command")

  /**
   * 60 is the exact length: 21 characters for the prefix, 38 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.StopWebRTCStream").append(')')
      }


  public override fun fromJson(reader: JsonReader): CameraLiveStreamTrait.StopWebRTCStream {
    var params: CameraLiveStreamTrait.StopWebRTCStream.RequestParams? = null
    var command: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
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
    // A missing params is reported before a missing command, because the arguments are evaluated
    // in order.
    return CameraLiveStreamTrait.StopWebRTCStream(
        params = params ?: throw Util.missingProperty("params", "params", reader),
        command = command ?: throw Util.missingProperty("command", "command", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      stream: CameraLiveStreamTrait.StopWebRTCStream?) {
    if (stream == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // params is written before command, which matches the order in options.
    writer.beginObject()
    writer.name("params")
    requestParamsAdapter.toJson(writer, stream.params)
    writer.name("command")
    stringAdapter.toJson(writer, stream.command)
    writer.endObject()
  }
}
