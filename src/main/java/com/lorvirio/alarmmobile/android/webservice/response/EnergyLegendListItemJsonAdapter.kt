/*
 * Converts EnergyLegendListItem to and from a five-key JSON object with Moshi. Every parameter has
 * a default, so fromJson never raises a missing-property error. It records in a bitmask which keys
 * appeared and builds the item through the cached default-argument constructor. toJson writes all
 * five keys back in order.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnergyLegendListItemJsonAdapter(moshi: Moshi) : JsonAdapter<EnergyLegendListItem>() {
    /**
     * Positions 0 to 4 match the when branches in fromJson and bits 0 to 4 of the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ID", "StartDate", "EndDate", "LegendText", "Color")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "meterId")

    /**
     * This one delegate serves all four string keys, so any of them may be JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "startTime")

    @Volatile
    private var constructorRef: Constructor<EnergyLegendListItem>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(EnergyLegendListItem)"
    }

    override fun fromJson(reader: JsonReader): EnergyLegendListItem {
        var meterId = 0
        var startTime: String? = null
        var stopTime: String? = null
        var text: String? = null
        var color: String? = null
        // A set bit leaves that parameter at its default. Example: with only ID and LegendText
        // present, bits 0 and 3 are cleared, giving 0xFFFFFFF6.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Only ID rejects null, because meterId is a non-null Int.
                    val _value: Int = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meterId", "ID", reader)
                    meterId = _value

                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even for a null value, so an explicit null is passed in
                    // rather than the default.
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    stopTime = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                -1 -> {
                    // selectName leaves unmatched names unread, so both the name and its value
                    // must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The reflective lookup runs only while constructorRef is null, and after that the stored
        // constructor is reused. The final null fills the marker slot.
        @Suppress("UNCHECKED_CAST")
        return (constructorRef ?: EnergyLegendListItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }).newInstance(
            meterId,
            startTime,
            stopTime,
            text,
            color,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: EnergyLegendListItem?) {
        // A null item is rejected here; callers that need null output must wrap the adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ID")
        intAdapter.toJson(writer, value_.meterId)

        writer.name("StartDate")
        nullableStringAdapter.toJson(writer, value_.startTime)

        writer.name("EndDate")
        nullableStringAdapter.toJson(writer, value_.stopTime)

        writer.name("LegendText")
        nullableStringAdapter.toJson(writer, value_.text)

        writer.name("Color")
        nullableStringAdapter.toJson(writer, value_.color)

        writer.endObject()
    }
}
