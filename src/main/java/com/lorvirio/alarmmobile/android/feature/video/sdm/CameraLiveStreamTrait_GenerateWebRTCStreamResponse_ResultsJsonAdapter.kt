/*
 * Reads and writes the Results of a WebRTC stream response as a JSON object holding three required
 * strings. fromJson gathers values by key, in any order, into nullable locals and builds Results
 * only after the object ends. toJson writes the same keys in a fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CameraLiveStreamTrait_GenerateWebRTCStreamResponse_ResultsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results>() {
  /**
   * selectName returns an index in this order, 0 to 2, and the when branches in fromJson depend on
   * that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("answerSdp", "mediaSessionId",
      "expiresAt")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "answerSdp")

  /**
   * 80 is the exact length: 21 characters for the prefix, 58 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(80) {
      append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results").append(')')
      }


  public override fun fromJson(reader: JsonReader):
      CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results {
    var answerSdp: String? = null
    var mediaSessionId: String? = null
    var expiresAt: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice keeps its last value; an explicit JSON null throws instead of being
      // stored.
      when (reader.selectName(options)) {
        0 -> {
          answerSdp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("answerSdp",
              "answerSdp", reader)
        }
        1 -> {
          mediaSessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "mediaSessionId", "mediaSessionId", reader)
        }
        2 -> {
          expiresAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expiresAt",
              "expiresAt", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the unknown name and its value keeps the reader positioned on the next
          // key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, so construction throws a missing-property
    // error here.
    return CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results(
        answerSdp = answerSdp ?: throw Util.missingProperty("answerSdp", "answerSdp", reader),
        mediaSessionId = mediaSessionId ?: throw Util.missingProperty("mediaSessionId",
            "mediaSessionId", reader),
        expiresAt = expiresAt ?: throw Util.missingProperty("expiresAt", "expiresAt", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      results: CameraLiveStreamTrait.GenerateWebRTCStreamResponse.Results?) {
    // Null input is rejected; callers that want null output wrap the adapter with nullSafe().
    if (results == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("answerSdp")
    stringAdapter.toJson(writer, results.answerSdp)
    writer.name("mediaSessionId")
    stringAdapter.toJson(writer, results.mediaSessionId)
    writer.name("expiresAt")
    stringAdapter.toJson(writer, results.expiresAt)
    writer.endObject()
  }
}
