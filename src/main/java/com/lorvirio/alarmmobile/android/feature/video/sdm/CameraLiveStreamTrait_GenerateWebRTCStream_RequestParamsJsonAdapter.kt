/*
 * Converts the request parameters for generating a WebRTC stream to and from a JSON object with a
 * single required offerSdp string, and skips any other keys on read.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class CameraLiveStreamTrait_GenerateWebRTCStream_RequestParamsJsonAdapter(moshi: Moshi) :
    JsonAdapter<CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("offerSdp")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "offerSdp")

  /**
   * 78 is the exact length: 21 characters for the prefix, 56 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(78) {
      append("GeneratedJsonAdapter(").append("CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams").append(')') }


  public override fun fromJson(reader: JsonReader):
      CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams {
    var offerSdp: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Only offerSdp matches, as index 0. A null value there throws at once, and a repeated key
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          offerSdp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offerSdp",
              "offerSdp", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If offerSdp never appeared, this throws after the whole object has been consumed.
    return CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams(
        offerSdp = offerSdp ?: throw Util.missingProperty("offerSdp", "offerSdp", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      params: CameraLiveStreamTrait.GenerateWebRTCStream.RequestParams?) {
    // Writing null is refused; wrap the adapter with nullSafe() to allow it.
    if (params == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("offerSdp")
    stringAdapter.toJson(writer, params.offerSdp)
    writer.endObject()
  }
}
