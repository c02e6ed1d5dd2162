/*
 * Reads and writes one structure entry as a JSON object with a single required string field,
 * "name", using Moshi's String adapter for the value. Every other key is skipped with its value,
 * so extra fields never reach the Structure instance.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StructureTrait_GetStructureResponse_StructureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StructureTrait.GetStructureResponse.Structure>() {
  private val options: JsonReader.Options = JsonReader.Options.of("name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "StructureTrait.GetStructureResponse.Structure" + ")"

  override fun fromJson(reader: JsonReader): StructureTrait.GetStructureResponse.Structure {
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null "name" throws right away; if the key never appears, name stays null and
        // missingProperty throws after endObject.
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StructureTrait.GetStructureResponse.Structure(
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StructureTrait.GetStructureResponse.Structure?) {
    // Null values are rejected rather than written as JSON null; callers that need nulls must wrap
    // the adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.endObject()
  }
}
