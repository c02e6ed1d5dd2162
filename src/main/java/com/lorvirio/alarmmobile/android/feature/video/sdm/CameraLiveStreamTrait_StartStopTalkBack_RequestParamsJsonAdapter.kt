/*
 * Converts talk-back request parameters to and from a JSON object with one required mediaSessionId
 * string; this is the type StartStopTalkBack holds as its params.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CameraLiveStreamTrait_StartStopTalkBack_RequestParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.StartStopTalkBack.RequestParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mediaSessionId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mediaSessionId")

  /**
   * 75 is the exact length: 21 characters for the prefix, 53 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(75) {
      append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.StartStopTalkBack.RequestParams").append(')') }


  public override fun fromJson(reader: JsonReader):
      CameraLiveStreamTrait.StartStopTalkBack.RequestParams {
    var mediaSessionId: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // mediaSessionId is index 0. Other names come back as -1 and are skipped, while a null value
      // throws at once.
      when (reader.selectName(options)) {
        0 -> {
          mediaSessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "mediaSessionId", "mediaSessionId", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without a mediaSessionId key, including an empty {}, fails here after endObject.
    return CameraLiveStreamTrait.StartStopTalkBack.RequestParams(
        mediaSessionId = mediaSessionId ?: throw Util.missingProperty("mediaSessionId",
            "mediaSessionId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      params: CameraLiveStreamTrait.StartStopTalkBack.RequestParams?) {
    // Null is refused; wrap the adapter with nullSafe() to write null.
    if (params == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("mediaSessionId")
    stringAdapter.toJson(writer, params.mediaSessionId)
    writer.endObject()
  }
}
