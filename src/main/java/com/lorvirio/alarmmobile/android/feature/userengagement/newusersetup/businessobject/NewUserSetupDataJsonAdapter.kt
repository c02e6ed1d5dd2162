/*
 * Converts NewUserSetupData to and from a JSON object whose keys are the capitalised names in
 * options. fromJson reads keys in any order into locals and uses a bit mask to track which
 * defaulted fields were present. It then builds the object through Kotlin's default-argument
 * constructor, which is found by reflection once and cached in constructorRef. toJson writes all
 * ten keys in a fixed order using the same per-type adapters, which are taken from the Moshi
 * instance once at construction.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NewUserSetupDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewUserSetupData>() {
    /**
     * Key order matters here, because selectName returns the index of the matching key and the
     * when branches in fromJson rely on these indexes 0 to 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("GeoFenceLongitude",
            "GeoFenceLatitude", "MinRadius", "DefaultRadius", "MaxRadius",
            "NotificationSubscriptions", "IsPrimaryLogin", "IsCommercial", "StreetAddress",
            "ShouldShowAddDevice")

    /**
     * A single Double adapter is shared by all five numeric fields.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType, emptySet(),
            "geoFenceLongitude")

    private val listOfNotificationSubscriptionAdapter: JsonAdapter<List<NotificationSubscription>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NotificationSubscription::class.java),
            emptySet(), "notificationSubscriptions")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isPrimaryLogin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "streetAddress")

    /**
     * Caches the reflected constructor. It is volatile so a value set on one thread is seen by
     * others, and concurrent first calls at worst repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NewUserSetupData>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("NewUserSetupData").append(')')
    }

    override fun fromJson(reader: JsonReader): NewUserSetupData {
        var geoFenceLongitude: Double = 0.0
        var geoFenceLatitude: Double = 0.0
        var minRadius: Double = 0.0
        var defaultRadius: Double = 0.0
        var maxRadius: Double = 0.0
        var notificationSubscriptions: List<NotificationSubscription>? = null
        var isPrimaryLogin: Boolean = false
        var isCommercial: Boolean = false
        var streetAddress: String? = null
        var shouldShowAddDevice: Boolean = false
        // Each set bit tells the constructor to use that parameter's default. The value -1 starts
        // with every bit set, and each key that is present clears bit i for its index i. Bit 5 is
        // never cleared because the subscription list has no default. Example: JSON with only
        // GeoFenceLatitude and NotificationSubscriptions leaves the mask at 0xfffffffd, so only
        // latitude is taken from the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null field throws rather than falling back to the
                    // default.
                    geoFenceLongitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geoFenceLongitude",
                            "GeoFenceLongitude", reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    geoFenceLatitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("geoFenceLatitude",
                            "GeoFenceLatitude", reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    minRadius = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minRadius",
                            "MinRadius", reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    defaultRadius = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultRadius",
                            "DefaultRadius", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    maxRadius = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxRadius",
                            "MaxRadius", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                // This field is required, so no mask bit is cleared here, and a missing key is
                // caught after the loop.
                5 -> notificationSubscriptions = listOfNotificationSubscriptionAdapter.fromJson(reader)
                                ?: throw Util.unexpectedNull("notificationSubscriptions", "NotificationSubscriptions", reader)
                6 -> {
                    isPrimaryLogin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isPrimaryLogin",
                            "IsPrimaryLogin", reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    isCommercial = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCommercial",
                            "IsCommercial", reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    // The address is the only field that accepts a JSON null.
                    streetAddress = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    shouldShowAddDevice = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shouldShowAddDevice",
                            "ShouldShowAddDevice", reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    // Discards the whole value, including any nested object or array, so parsing
                    // resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the constructor only when none is cached. The ten property types followed by
        // the Int mask and the marker type match the parameters of Kotlin's default-argument
        // constructor.
        val localConstructor: Constructor<NewUserSetupData> = this.constructorRef ?:
                NewUserSetupData::class.java.getDeclaredConstructor(Double::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType, Double::class.javaPrimitiveType, Double::class.javaPrimitiveType,
                        Double::class.javaPrimitiveType, List::class.java, Boolean::class.javaPrimitiveType,
                        Boolean::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The list check happens here, after the whole object has been read, so a missing
        // NotificationSubscriptions key throws with the reader's position. The final null fills
        // the marker argument.
        return localConstructor.newInstance(geoFenceLongitude, geoFenceLatitude,
                minRadius, defaultRadius, maxRadius,
                notificationSubscriptions ?: throw Util.missingProperty("notificationSubscriptions",
                        "NotificationSubscriptions", reader),
                isPrimaryLogin, isCommercial, streetAddress, shouldShowAddDevice, mask, null)
    }

    override fun toJson(writer: JsonWriter, value_: NewUserSetupData?) {
        // Rejects a null value outright, so callers that need null output must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all ten keys in the order of options, and hands the address to the nullable
        // String adapter even when it is null.
        writer.beginObject()
        writer.name("GeoFenceLongitude")
        doubleAdapter.toJson(writer, value_.geoFenceLongitude)
        writer.name("GeoFenceLatitude")
        doubleAdapter.toJson(writer, value_.geoFenceLatitude)
        writer.name("MinRadius")
        doubleAdapter.toJson(writer, value_.minRadius)
        writer.name("DefaultRadius")
        doubleAdapter.toJson(writer, value_.defaultRadius)
        writer.name("MaxRadius")
        doubleAdapter.toJson(writer, value_.maxRadius)
        writer.name("NotificationSubscriptions")
        listOfNotificationSubscriptionAdapter.toJson(writer, value_.notificationSubscriptions)
        writer.name("IsPrimaryLogin")
        booleanAdapter.toJson(writer, value_.isPrimaryLogin)
        writer.name("IsCommercial")
        booleanAdapter.toJson(writer, value_.isCommercial)
        writer.name("StreetAddress")
        nullableStringAdapter.toJson(writer, value_.streetAddress)
        writer.name("ShouldShowAddDevice")
        booleanAdapter.toJson(writer, value_.shouldShowAddDevice)
        writer.endObject()
    }
}
