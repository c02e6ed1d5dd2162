/*
 * Reads and writes CustomData as a JSON object with Key, Type and Value members through Moshi.
 * fromJson matches member names against a fixed options table and reads each value with the shared
 * String or Int adapter. It also records in a bit mask which members appeared. The mask goes to
 * the data class's defaults constructor, which is found once by reflection and cached, so missing
 * members take their declared defaults. toJson writes all three members in that order.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomDataJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CustomData>() {

    /**
     * selectName returns 0, 1 or 2 for Key, Type and Value in this order, matching the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Key", "Type", "Value")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java,
            setOf(),
            "key"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.java,
            setOf(),
            "type"
    )

    /**
     * Volatile so a constructor found on one thread is seen by others; concurrent first calls may
     * each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<CustomData>? = null

    override fun toString(): String {

        return buildString(32) {
            append("GeneratedJsonAdapter(").append("CustomData").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CustomData {
        // Bit i set means constructor parameter i takes its default, and -1 starts with every bit
        // set. For JSON with only Type, bit 1 is cleared and the mask is 0xfffffffd, so key and
        // value become "" while type is read.
        var mapTransition: Int = -1
        var key: String? = null
        // When Type is absent this 0 is not used, because bit 1 stays set and the constructor puts
        // in -1.
        var type: Int? = 0
        var value: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown members are skipped, both name and value, so extra fields do not
                    // fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                // case: Key.
                0 -> {
                    key = stringAdapter.fromJson(reader)

                    // An explicit JSON null throws instead of falling back to the default; a
                    // repeated member overwrites the earlier value.
                    if (key == null) throw Util.unexpectedNull("key", "Key", reader)

                    mapTransition = mapTransition and 0xfffffffe.toInt()
                }

                // case: Type.
                1 -> {
                    type = intAdapter.fromJson(reader)

                    if (type == null) throw Util.unexpectedNull("type", "Type", reader)

                    mapTransition = mapTransition and 0xfffffffd.toInt()
                }

                // case: Value.
                2 -> {
                    value = stringAdapter.fromJson(reader)

                    if (value == null) throw Util.unexpectedNull("value_", "Value", reader)

                    mapTransition = mapTransition and 0xfffffffb.toInt()
                }
            }
        }

        reader.endObject()

        val constructorLocal: Constructor<CustomData> = constructorRef
                ?: CustomData::class.java.getDeclaredConstructor(
                        String::class.java,  // 0
                        Int::class.java,     // 1
                        String::class.java,  // 2
                        Int::class.java,     // 3
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                        .also {
                            // Cache the defaults constructor for later calls.
                            constructorRef = it
                        }

        // The trailing null fills the DefaultConstructorMarker parameter of the defaults
        // constructor.
        return constructorLocal.newInstance(key, type, value, mapTransition, null)
    }

    override fun toJson(writer: JsonWriter, customDataLocal: CustomData?) {
        if (customDataLocal == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Key")
        stringAdapter.toJson(writer, customDataLocal.key)
        writer.name("Type")
        intAdapter.toJson(writer, customDataLocal.type)
        writer.name("Value")
        stringAdapter.toJson(writer, customDataLocal.value)
        writer.endObject()
    }
}
