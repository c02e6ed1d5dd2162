/*
 * Reads and writes PermissionItem as a JSON object with keys PermissionId and PermissionValue,
 * using one Int adapter from Moshi for both. fromJson matches names against the options table,
 * rejects a JSON null for either key, skips unknown keys and records in a bit mask which keys
 * arrived. It then builds the item through the reflective defaults constructor, which is looked up
 * once and cached in a volatile field shared across calls. toJson always writes both keys and
 * refuses a null item.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PermissionItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PermissionItem>() {
    /**
     * The when branches in fromJson depend on this key order, which gives option indexes 0 and 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("PermissionId", "PermissionValue")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "permissionEnumValue")

    /**
     * Volatile so a constructor cached by one thread is seen by others; if two threads race, both
     * just repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<PermissionItem>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PermissionItem").append(')')
    }

    override fun fromJson(reader: JsonReader): PermissionItem {
        // If a key is absent, its mask bit stays set, so the constructor ignores this zero.
        var permissionEnumValue: Int = 0
        var permissionValueEnumValue: Int = 0
        // Each bit cleared marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    permissionEnumValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "permissionEnumValue",
                            "PermissionId",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    permissionValueEnumValue = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "permissionValueEnumValue",
                            "PermissionValue",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the loop
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<PermissionItem> =
            this@PermissionItemJsonAdapter.constructorRef ?: run {
                val constructor = PermissionItem::class.java.getDeclaredConstructor(Int::class.java,
                        Int::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)!!

                this@PermissionItemJsonAdapter.constructorRef = constructor
                constructor
            }
        // Example: if only PermissionId is present, mask0 = -1 and 0xfffffffe, which leaves bit 1
        // set, so the class default is used for permissionValueEnumValue.
        return localConstructor.newInstance(permissionEnumValue, permissionValueEnumValue, mask0, null)
    }

    override fun toJson(writer: JsonWriter, item: PermissionItem?) {
        if (item == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("PermissionId")
        intAdapter.toJson(writer, item.permissionEnumValue)
        writer.name("PermissionValue")
        intAdapter.toJson(writer, item.permissionValueEnumValue)
        writer.endObject()
    }
}
