/*
 * Reads and writes EnterpriseProperties as a JSON object with Moshi. fromJson matches each key
 * against a fixed option list and decodes its value with a delegate adapter built once from the
 * Moshi instance. It records in a bitmask which fields that have defaults were present, then calls
 * the class's defaults-aware constructor, which it finds by reflection and caches. Absent optional
 * keys take their declared defaults, while absent required keys throw. toJson writes all five keys
 * in the same order.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EnterprisePropertiesJsonAdapter(moshi: Moshi) : JsonAdapter<EnterpriseProperties>() {
    /**
     * selectName returns indices 0 to 4 in this order, and the when branches in fromJson depend on
     * it; an unmatched name gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("SupportsEnterpriseGroups", "SystemGroups",
                "StandaloneUnitCustomerIds", "SelectedSystemGroupId",
                "SelectedSystemGroupMenuItems")

    /**
     * Each delegate is resolved once; the last argument names the property in Moshi's error
     * messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "supportsEnterpriseGroups")

    private val listOfSystemGroupAdapter: JsonAdapter<List<SystemGroup>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                SystemGroup::class.java), emptySet(), "systemGroups")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "standaloneUnitCustomerIds")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "selectedSystemGroupId")

    private val listOfSystemGroupMenuItemAdapter: JsonAdapter<List<SystemGroupMenuItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SystemGroupMenuItem::class.java),
                emptySet(), "systemGroupMenuItems")

    /**
     * Looked up on the first fromJson call; concurrent first calls may each look it up, and the
     * last store wins.
     */
    @Volatile
    private var constructorRef: Constructor<EnterpriseProperties>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(EnterpriseProperties)"
    }

    override fun fromJson(reader: JsonReader): EnterpriseProperties {
        // Placeholders for the two fields with defaults; if their keys are absent, the mask makes
        // the constructor ignore these and use false and -1 instead.
        var supportsEnterpriseGroups: Boolean? = false
        var systemGroups: List<SystemGroup>? = null
        var standaloneUnitCustomerIds: String? = null
        var selectedSystemGroupId: Int? = 0
        var systemGroupMenuItems: List<SystemGroupMenuItem>? = null
        // A set bit asks the constructor to use that parameter's default, and reading a key that
        // has a default clears its bit. Example: if only SelectedSystemGroupId has a default key
        // present, the mask is 0xFFFFFFF7, so supportsEnterpriseGroups still defaults to false.
        var mask0 = -1
        reader.beginObject()
        @Suppress("UNCHECKED_CAST") while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
// Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Clears bit 0, the first constructor parameter; an explicit JSON null throws
                    // instead of falling back to the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                    supportsEnterpriseGroups = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("supportsEnterpriseGroups",
                                    "SupportsEnterpriseGroups", reader)
                }
                1 -> {
                    // Required fields only store their value here; an absent key is caught after
                    // the loop.
                    systemGroups = listOfSystemGroupAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("systemGroups", "SystemGroups", reader)
                }
                2 -> {
                    standaloneUnitCustomerIds = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("standaloneUnitCustomerIds",
                                    "StandaloneUnitCustomerIds", reader)
                }
                3 -> {
                    // Clears bit 3, the fourth parameter, selectedSystemGroupId.
                    mask0 = mask0 and 0xfffffff7.toInt()
                    selectedSystemGroupId = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("selectedSystemGroupId",
                                    "SelectedSystemGroupId", reader)
                }
                4 -> {
                    // The JSON key SelectedSystemGroupMenuItems fills the property
                    // systemGroupMenuItems.
                    systemGroupMenuItems = listOfSystemGroupMenuItemAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("systemGroupMenuItems",
                                    "SelectedSystemGroupMenuItems", reader)
                }
            }
        }
        reader.endObject()
// Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<EnterpriseProperties> = this.constructorRef ?:
        EnterpriseProperties::class.java.getDeclaredConstructor(
            Boolean::class.javaPrimitiveType,
            List::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            // Stored only after a successful lookup, so later calls skip reflection.
            this.constructorRef = it
        }
        // Arguments follow the declared parameter order, then the mask and a null marker; a
        // missing required key throws missingProperty, naming both the property and the JSON key.
        return localConstructor.newInstance(
                supportsEnterpriseGroups,
                systemGroups ?: throw Util.missingProperty("systemGroups", "SystemGroups", reader),
                standaloneUnitCustomerIds ?: throw Util.missingProperty("standaloneUnitCustomerIds",
                        "StandaloneUnitCustomerIds", reader),
                selectedSystemGroupId,
                systemGroupMenuItems ?: throw Util.missingProperty("systemGroupMenuItems",
                        "SelectedSystemGroupMenuItems", reader),
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: EnterpriseProperties?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, even when its value equals the default, in the same order that
        // options uses.
        writer.beginObject()
        writer.name("SupportsEnterpriseGroups")
        booleanAdapter.toJson(writer, value.supportsEnterpriseGroups)
        writer.name("SystemGroups")
        listOfSystemGroupAdapter.toJson(writer, value.systemGroups)
        writer.name("StandaloneUnitCustomerIds")
        stringAdapter.toJson(writer, value.standaloneUnitCustomerIds)
        writer.name("SelectedSystemGroupId")
        intAdapter.toJson(writer, value.selectedSystemGroupId)
        writer.name("SelectedSystemGroupMenuItems")
        listOfSystemGroupMenuItemAdapter.toJson(writer, value.systemGroupMenuItems)
        writer.endObject()
    }
}
