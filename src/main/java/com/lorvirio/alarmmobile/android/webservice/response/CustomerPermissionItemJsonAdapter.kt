/*
 * Reads and writes CustomerPermissionItem as a JSON object with eight capitalized keys using
 * Moshi. fromJson walks the object once, passes each known key to a delegate adapter for its type,
 * and skips unknown keys. It records in a bitmask which defaultable parameters arrived, then
 * builds the item through its default-argument constructor, found by reflection and cached in
 * constructorRef. toJson writes every property back under the same keys. The options list, the
 * when branches and the bit positions all follow one parameter order, so they must change
 * together.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CustomerPermissionItemJsonAdapter(moshi: Moshi) : JsonAdapter<CustomerPermissionItem>() {
    /**
     * The position in this list is what selectName returns, so the when branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "CustomerId",
            "UnitDescription",
            "UnitTimeZone",
            "PermissionItems",
            "CustomerToken",
            "DistanceUnit",
            "PermissionsLoaded",
            "CustomData"
        )

    /**
     * Shared by CustomerId and DistanceUnit; the caller turns a JSON null from it into an
     * unexpectedNull error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "customerId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "unitDescription")

    private val listOfPermissionItemAdapter: JsonAdapter<List<PermissionItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, PermissionItem::class.java),
        emptySet(), "permissions"
    )

    /**
     * Only CustomerToken goes through this delegate, so it is the one string key that may hold
     * JSON null without an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "customerToken")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "permissionsLoaded")

    private val listOfCustomDataAdapter: JsonAdapter<List<CustomData>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, CustomData::class.java),
        emptySet(), "customData"
    )

    /**
     * Set on the first fromJson call and reused after that; two threads racing on the first call
     * each do the lookup and one result is kept.
     */
    @Volatile
    private var constructorRef: Constructor<CustomerPermissionItem>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(CustomerPermissionItem)"
    }

    override fun fromJson(reader: JsonReader): CustomerPermissionItem {
        var customerId = 0
        var unitDescription: String? = null
        var zoneInfoTimeZone: String? = null
        var permissions: List<PermissionItem>? = null
        var customerToken: String? = null
        var distanceUnit = 0
        var permissionsLoaded = false
        var customData: List<CustomData>? = null
        // Each bit stands for one constructor parameter in declaration order, and a set bit makes
        // that parameter take its default. Starting at -1 marks every parameter as absent.
        // Example: with CustomerToken and PermissionsLoaded missing, only bits 0 and 5 are
        // cleared, giving 0xFFFFFFDE, so bits 4 and 6 stay set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val _value: Int = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("customerId", "CustomerId", reader)
                    customerId = _value

                    // Clears bit 0 so the constructor uses the read customerId instead of its
                    // default.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                // Keys without a default clear no mask bit. An explicit null fails here, while an
                // absent key is caught only after endObject.
                1 -> unitDescription = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("unitDescription", "UnitDescription", reader)

                2 -> zoneInfoTimeZone =stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("zoneInfoTimeZone", "UnitTimeZone", reader)

                3 -> permissions =listOfPermissionItemAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("permissions", "PermissionItems", reader)

                4 -> {
                    customerToken = nullableStringAdapter.fromJson(reader)
                    // Clears bit 4 even when the value read is null, so a present null replaces
                    // the default.
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    val _value: Int = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distanceUnit", "DistanceUnit", reader)
                    distanceUnit = _value

                    mask = mask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    val _value = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "permissionsLoaded", "PermissionsLoaded",
                        reader
                    )
                    permissionsLoaded = _value

                    mask = mask and 0xFFFFFFBF.toInt()
                }

                7 -> customData =listOfCustomDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("customData", "CustomData", reader)

                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped before the next pass.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required references are checked only after the whole object has been read, so
        // missingProperty names a key that never appeared. The trailing null fills the
        // constructor-marker slot.
        @Suppress("UNCHECKED_CAST")
        return (constructorRef ?: CustomerPermissionItem::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType,
            String::class.java,
            String::class.java,
            List::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }).newInstance(
            customerId,
            unitDescription ?: throw Util.missingProperty("unitDescription", "UnitDescription", reader),
            zoneInfoTimeZone ?: throw Util.missingProperty("zoneInfoTimeZone", "UnitTimeZone", reader),
            permissions ?: throw Util.missingProperty("permissions", "PermissionItems", reader),
            customerToken,
            distanceUnit,
            permissionsLoaded,
            customData ?: throw Util.missingProperty("customData", "CustomData", reader),
            mask,
            null
        )
    }

    /**
     * Writes all eight keys in a fixed order, including values that were defaults when read.
     */
    override fun toJson(writer: JsonWriter, value_: CustomerPermissionItem?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CustomerId")
        intAdapter.toJson(writer, value_.customerId)

        writer.name("UnitDescription")
        stringAdapter.toJson(writer, value_.unitDescription)

        writer.name("UnitTimeZone")
        stringAdapter.toJson(writer, value_.zoneInfoTimeZone)

        writer.name("PermissionItems")
        listOfPermissionItemAdapter.toJson(writer, value_.permissions)

        writer.name("CustomerToken")
        nullableStringAdapter.toJson(writer, value_.customerToken)

        writer.name("DistanceUnit")
        intAdapter.toJson(writer, value_.distanceUnit)

        writer.name("PermissionsLoaded")
        booleanAdapter.toJson(writer, value_.permissionsLoaded)

        writer.name("CustomData")
        listOfCustomDataAdapter.toJson(writer, value_.customData)

        writer.endObject()
    }
}
