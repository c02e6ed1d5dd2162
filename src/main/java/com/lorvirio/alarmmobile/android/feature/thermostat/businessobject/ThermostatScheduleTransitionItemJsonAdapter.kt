/*
 * Converts ThermostatScheduleTransitionItem to and from a six-key JSON object with Moshi. fromJson
 * matches keys in any order against one options table, decodes each value with one of three child
 * adapters, and marks the keys it saw in a bit mask. It then builds the item through a cached
 * reflective constructor, so the class supplies defaults for missing keys. toJson writes all six
 * keys back in a fixed order using the same adapters.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class ThermostatScheduleTransitionItemJsonAdapter(moshi: Moshi) : JsonAdapter<ThermostatScheduleTransitionItem>() {
    /**
     * Filled on the first fromJson call and reused after that; if two threads race, each finds the
     * same constructor and either result may be stored.
     */
    @Volatile
    private var constructorRef: Constructor<ThermostatScheduleTransitionItem>? = null
    /**
     * Each name's position here is the index selectName returns, so the when branches in fromJson
     * must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DayOfWeek", "EndTime",
            "SetpointConvertedDecimal", "SetpointType", "RtsDeviceIdsArray", "ComboLogic")
    /**
     * This adapter is shared by the four Int properties.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "dayOfWeek")
    private val doubleAdapter = moshi.adapter<Double>(Double::class.javaPrimitiveType,
            emptySet(), "setpointConvertedDecimal")
    private val nullableListOfIntAdapter = moshi.adapter<List<Int>>(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "rtsDeviceIdsArray")
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ThermostatScheduleTransitionItem")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ThermostatScheduleTransitionItem {
        // Each bit cleared in the mask marks a property that was present in the JSON
        var mask = -1
        // These starting values are also passed for absent keys, but the constructor ignores them
        // wherever the key's mask bit is still set.
        var dayOfWeek: Int = 0
        var endTime: Int = 0
        var setpointConvertedDecimal: Double = 0.0
        var setpointType: Int = 0
        var rtsDeviceIdsArray: List<Int>? = null
        var comboLogic: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            // A key missing from options gives -1 and is skipped along with its value, so unknown
            // fields never fail the parse.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for any required number throws through Util.unexpectedNull,
                    // naming both the property and the JSON key.
                    dayOfWeek = intAdapter.fromJson(reader) ?: throw Util
                    .unexpectedNull("dayOfWeek", "DayOfWeek", reader)
                    // Bit k is cleared for options index k; for example, with only DayOfWeek and
                    // EndTime present the mask becomes 0xfffffffc, leaving bits 2 to 5 set.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    endTime = intAdapter.fromJson(reader) ?: throw Util
                    .unexpectedNull("endTime", "EndTime", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    setpointConvertedDecimal = doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("setpointConvertedDecimal",
                                    "SetpointConvertedDecimal", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    setpointType = intAdapter.fromJson(reader) ?: throw Util
                    .unexpectedNull("setpointType", "SetpointType", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    // Here a JSON null is kept as a null list with no check, and the bit is still
                    // cleared, so the null overrides any default.
                    rtsDeviceIdsArray = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    comboLogic = intAdapter.fromJson(reader) ?: throw Util
                    .unexpectedNull("comboLogic", "ComboLogic", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic defaults constructor fills in the properties whose mask bit is still set
        val localConstructor: Constructor<ThermostatScheduleTransitionItem> = this.constructorRef
                ?: ThermostatScheduleTransitionItem::class.java.getDeclaredConstructor(
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        List::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The arguments follow the lookup order: six property values, the mask, then null for the
        // marker parameter.
        return localConstructor.newInstance(
                dayOfWeek,
                endTime,
                setpointConvertedDecimal,
                setpointType,
                rtsDeviceIdsArray,
                comboLogic,
                mask,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: ThermostatScheduleTransitionItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on each call, so keys absent on read come back out with their
        // default values.
        writer.name("DayOfWeek")
        intAdapter.toJson(writer, value.dayOfWeek)
        writer.name("EndTime")
        intAdapter.toJson(writer, value.endTime)
        writer.name("SetpointConvertedDecimal")
        doubleAdapter.toJson(writer, value.setpointConvertedDecimal)
        writer.name("SetpointType")
        intAdapter.toJson(writer, value.setpointType)
        writer.name("RtsDeviceIdsArray")
        nullableListOfIntAdapter.toJson(writer, value.rtsDeviceIdsArray)
        writer.name("ComboLogic")
        intAdapter.toJson(writer, value.comboLogic)
        writer.endObject()
    }
}
