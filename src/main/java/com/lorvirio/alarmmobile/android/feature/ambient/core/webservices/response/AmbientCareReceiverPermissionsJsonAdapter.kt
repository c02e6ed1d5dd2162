/*
 * Reads and writes AmbientCareReceiverPermissions as a JSON object with seven fixed keys. fromJson
 * walks the object once and matches each name against options. It decodes each value with a shared
 * string or boolean adapter and clears one mask bit for each key it sees. It then calls the
 * class's defaults constructor, which it looks up by reflection once and caches in constructorRef,
 * so absent keys take their declared defaults. toJson writes all seven keys in a fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AmbientCareReceiverPermissionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AmbientCareReceiverPermissions>() {

    /**
     * The position of each name in this list is the index selectName returns, so the list must
     * stay in step with the when branches 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AmbientPrimaryDeviceKey",
        "AmbientPrimaryDeviceDescription",
        "HasAcceptedDataShare",
        "HasAcceptedGPS",
        "HasAcceptedSteps",
        "GPSPermission",
        "StepsPermission"
    )

    /**
     * One string adapter serves both string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "ambientPrimaryDeviceKey"
    )

    /**
     * Built for the primitive boolean type and shared by all five boolean properties.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "dataShareAccept"
    )

    @Volatile private var constructorRef:
        Constructor<AmbientCareReceiverPermissions>? = null

    override fun fromJson(reader: JsonReader): AmbientCareReceiverPermissions? {

        // The strings start null rather than empty; a null is only passed on while its mask bit is
        // still set, and then the constructor substitutes the default empty string.
        var ambientPrimaryDeviceKey: String? = null
        var ambientPrimaryDeviceDescription: String? = null
        var dataShareAccept = false
        var gpsAccept = false
        var stepsAccept = false
        var gpsPermission = false
        var stepsPermission = false
        // Each cleared bit marks a property that was present in the JSON
        var mask = -1

        reader.beginObject()

        while (reader.hasNext()) {

            // selectName returns the index of the matched name in options, or -1 for any other
            // key; a repeated key is decoded again and the later value wins, while clearing its
            // bit a second time changes nothing.
            when (reader.selectName(options)) {

                0 -> {
                    // An explicit JSON null is rejected with a JsonDataException that names both
                    // the property and the JSON key, instead of falling back to the default.
                    ambientPrimaryDeviceKey =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "ambientPrimaryDeviceKey",
                                "AmbientPrimaryDeviceKey",
                                reader
                            )
                    // Clears bit 0; branches 1 to 6 clear bits 1 to 6 the same way, so bit n
                    // matches constructor parameter n.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    ambientPrimaryDeviceDescription =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "ambientPrimaryDeviceDescription",
                                "AmbientPrimaryDeviceDescription",
                                reader
                            )
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    dataShareAccept =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "dataShareAccept",
                                "HasAcceptedDataShare",
                                reader
                            )
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    gpsAccept =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "gpsAccept",
                                "HasAcceptedGPS",
                                reader
                            )
                    // Example: if HasAcceptedGPS is the only key, mask goes from -1 (all bits set)
                    // to 0xFFFFFFF7, leaving only bit 3 clear, so gpsAccept takes the JSON value
                    // and the other six parameters take their defaults.
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    stepsAccept =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "stepsAccept",
                                "HasAcceptedSteps",
                                reader
                            )
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    gpsPermission =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "gpsPermission",
                                "GPSPermission",
                                reader
                            )
                    mask = mask and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    stepsPermission =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "stepsPermission",
                                "StepsPermission",
                                reader
                            )
                    mask = mask and 0xFFFFFFBF.toInt()
                }

                -1 -> {
                    // Both the name and the value of an unknown key are consumed, so the reader
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // Looked up once per adapter instance; later calls reuse constructorRef.
        val constructor = constructorRef ?: run {

            // Kotlin provides this constructor for classes with default arguments: the seven
            // values, then an Int mask whose set bits select defaults, then a marker argument that
            // is passed as null.
            val ctor = AmbientCareReceiverPermissions::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType!!,
                Boolean::class.javaPrimitiveType!!,
                Boolean::class.javaPrimitiveType!!,
                Boolean::class.javaPrimitiveType!!,
                Boolean::class.javaPrimitiveType!!,
                Int::class.javaPrimitiveType!!,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )

            constructorRef = ctor
            ctor
        }

        // The mask is passed unchanged, so every property whose key was absent takes its default
        // even though its local holds null or false.
        return constructor.newInstance(
            ambientPrimaryDeviceKey,
            ambientPrimaryDeviceDescription,
            dataShareAccept,
            gpsAccept,
            stepsAccept,
            gpsPermission,
            stepsPermission,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AmbientCareReceiverPermissions?) {

        // Writing a null value is refused; a caller that needs JSON null must wrap this adapter
        // with nullSafe().
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()

        // Every property is written on each call, defaults included, in the same order as options.
        writer.name("AmbientPrimaryDeviceKey")
        stringAdapter.toJson(writer, value.ambientPrimaryDeviceKey)

        writer.name("AmbientPrimaryDeviceDescription")
        stringAdapter.toJson(writer, value.ambientPrimaryDeviceDescription)

        writer.name("HasAcceptedDataShare")
        booleanAdapter.toJson(writer, value.dataShareAccept)

        writer.name("HasAcceptedGPS")
        booleanAdapter.toJson(writer, value.gpsAccept)

        writer.name("HasAcceptedSteps")
        booleanAdapter.toJson(writer, value.stepsAccept)

        writer.name("GPSPermission")
        booleanAdapter.toJson(writer, value.gpsPermission)

        writer.name("StepsPermission")
        booleanAdapter.toJson(writer, value.stepsPermission)

        writer.endObject()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(AmbientCareReceiverPermissions)"
}
