/*
 * Converts a SystemGroupMenuItem to and from JSON with the keys Title, MenuType and
 * titleStringRes. fromJson collects values into locals and a bit mask of which defaultable ones
 * were present. It then calls the item's defaults constructor, looked up once by reflection and
 * cached in constructorRef. toJson always writes all three keys, so the computed menuType never
 * appears in the JSON.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SystemGroupMenuItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SystemGroupMenuItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Title",
        "MenuType", "titleStringRes")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "title")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "menuTypeValue")

    @Volatile
    private var constructorRef: Constructor<SystemGroupMenuItem>? = null

    override fun fromJson(reader: JsonReader): SystemGroupMenuItem {
        var menuTypeValue: Int = 0
        // Bit 0 is title, which is required and so never cleared; bit 1 is menuTypeValue and bit 2
        // is titleStringRes.
        var mask0 = -1
        var title: String? = null
        var titleStringRes: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                    "Title", reader)
                1 -> {
                    menuTypeValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("menuTypeValue",
                        "MenuType", reader)
                    // If only MenuType is present, the mask ends as -3, so the constructor takes
                    // the read value for menuTypeValue and keeps titleStringRes at its default 0.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    titleStringRes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleStringRes",
                        "titleStringRes", reader)
                    // If both keys are present, the mask is -1 and ~2 and ~4, which is -7; any bit
                    // still set makes the constructor ignore the 0 passed for that slot.
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        val localConstructorRef = constructorRef
            ?: SystemGroupMenuItem::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // A missing Title throws missingProperty here, after the whole object is consumed; an
        // explicit null Title has already thrown in the loop.
        return localConstructorRef.newInstance(
            title ?: throw Util.missingProperty("title", "Title", reader),
            menuTypeValue,
            titleStringRes,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SystemGroupMenuItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Title")
        stringAdapter.toJson(writer, value.title)
        writer.name("MenuType")
        intAdapter.toJson(writer, value.menuTypeValue)
        writer.name("titleStringRes")
        intAdapter.toJson(writer, value.titleStringRes)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("SystemGroupMenuItem").append(')')
    }
}
