/*
 * Converts a SystemGroup to and from a JSON object with the keys GroupId, GroupDescription and
 * UnitCustomerIds. fromJson reads the keys in any order into locals and records in a bit mask
 * which defaultable values arrived. It then builds the object through Kotlin's defaults
 * constructor, which it looks up by reflection once and caches. toJson writes all three keys back
 * in a fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SystemGroupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemGroup>() {
    /**
     * selectName returns the index in this list, so the when branches 0, 1 and 2 must stay in step
     * with it; keys not in the list yield -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("GroupId",
        "GroupDescription",
        "UnitCustomerIds")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "groupId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "groupDescription")

    @Volatile
    private var constructorRef: Constructor<SystemGroup>? = null

    override fun fromJson(reader: JsonReader): SystemGroup {
        var groupId: Int = 0
        // All bits set means every defaultable parameter takes its default; bit 0 stands for
        // groupId.
        var mask0 = -1
        var groupDescription: String? = null
        var unitCustomerIds: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    groupId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupId",
                        "GroupId", reader)
                    // Clearing bit 0 turns -1 into -2, so the constructor takes groupId as read;
                    // if GroupId never appears, the bit stays set and SystemGroup's own default
                    // replaces the 0 above.
                    mask0 = mask0 and 1.inv()
                }
                // An explicit JSON null throws unexpectedNull at once, while a key that never
                // appears is only caught after the loop by missingProperty.
                1 -> groupDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("groupDescription",
                    "GroupDescription", reader)
                2 -> unitCustomerIds = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unitCustomerIds",
                    "UnitCustomerIds", reader)
            }
        }
        reader.endObject()
        // The signature is the three properties, then the Int mask, then the marker that selects
        // the defaults constructor rather than the primary one.
        val localConstructorRef = constructorRef
            ?: SystemGroup::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        return localConstructorRef.newInstance(
            groupId,
            groupDescription ?: throw Util.missingProperty("groupDescription", "GroupDescription",
                reader),
            unitCustomerIds ?: throw Util.missingProperty("unitCustomerIds", "UnitCustomerIds",
                reader),
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SystemGroup?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("GroupId")
        intAdapter.toJson(writer, value.groupId)
        writer.name("GroupDescription")
        stringAdapter.toJson(writer, value.groupDescription)
        writer.name("UnitCustomerIds")
        stringAdapter.toJson(writer, value.unitCustomerIds)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SystemGroup").append(')')
    }
}
