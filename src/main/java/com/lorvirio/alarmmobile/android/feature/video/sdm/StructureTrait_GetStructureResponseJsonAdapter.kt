/*
 * Converts a JSON object holding a "structures" array to and from
 * StructureTrait.GetStructureResponse, passing the array to the Moshi adapter resolved for List of
 * Structure. fromJson reads the object's names, keeps only "structures", and skips every other
 * name along with its value. After the object closes, it requires that the field was present.
 * toJson writes back the same single-field object.
 */
package com.lorvirio.alarmmobile.android.feature.video.sdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StructureTrait_GetStructureResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StructureTrait.GetStructureResponse>() {
  /**
   * selectName returns index 0 for "structures" and -1 for any name not in this list.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("structures")

  private val listOfStructureAdapter: JsonAdapter<List<StructureTrait.GetStructureResponse.Structure>>
      = moshi.adapter(Types.newParameterizedType(List::class.java,
      StructureTrait.GetStructureResponse.Structure::class.java), emptySet(), "structures")

  override fun toString(): String = "GeneratedJsonAdapter(" +
      "StructureTrait.GetStructureResponse" + ")"

  override fun fromJson(reader: JsonReader): StructureTrait.GetStructureResponse {
    var structures: List<StructureTrait.GetStructureResponse.Structure>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while an absent key is only caught after
        // endObject, by missingProperty.
        0 -> structures = listOfStructureAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("structures", "structures", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StructureTrait.GetStructureResponse(
        structures = structures ?: throw Util.missingProperty("structures", "structures", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StructureTrait.GetStructureResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("structures")
    listOfStructureAdapter.toJson(writer, value.structures)
    writer.endObject()
  }
}
