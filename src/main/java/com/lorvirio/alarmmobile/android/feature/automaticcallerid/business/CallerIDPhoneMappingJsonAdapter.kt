/*
 * Reads and writes CallerIDPhoneMapping as a JSON object with PhoneNumber, CallerId and CustomerId
 * keys, all through one shared String adapter. fromJson accepts the keys in any order, skips
 * unknown ones and records in a bitmask which keys appeared. It then builds the object through the
 * data class's default-arguments constructor, so absent keys get the class defaults. toJson writes
 * all three keys in a fixed order.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid.business

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CallerIDPhoneMappingJsonAdapter(moshi: Moshi) : JsonAdapter<CallerIDPhoneMapping>() {
    /**
     * The order of the names fixes the indices selectName returns: 0 PhoneNumber, 1 CallerId, 2
     * CustomerId.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("PhoneNumber", "CallerId", "CustomerId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(), "phoneNumber"
    )

    /**
     * The constructor is looked up lazily and cached; two threads may both look it up, but each
     * stores an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<CallerIDPhoneMapping>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(${"CallerIDPhoneMapping"})"

    override fun fromJson(reader: JsonReader): CallerIDPhoneMapping {
        var phoneNumber: String? = null
        var callerID: String? = null
        var customerID: String? = null
        // All bits set means every parameter takes its default, and each key read clears its bit.
        // Example: with only CallerId present, -1 and not 2 gives -3, so phoneNumber and
        // customerID keep their empty-string defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws a JsonDataException naming both the property
                    // and the key, whereas a missing key falls back to the default.
                    phoneNumber =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "phoneNumber", "PhoneNumber",
                                reader
                            )
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    callerID =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "callerID", "CallerId",
                                reader
                            )
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    customerID =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "customerID", "CustomerId", reader
                            )
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is the default-arguments constructor, taking three Strings, the Int mask and the
        // marker type, so the mask decides which defaults apply.
        val localConstructor: Constructor<CallerIDPhoneMapping> = this.constructorRef ?:
        CallerIDPhoneMapping::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Nulls passed for absent fields are ignored because their mask bits are still set; the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            phoneNumber,
            callerID,
            customerID,
            mask0,
            null
        )
    }

    /**
     * Every field is written, including empty strings, so the output always has all three keys,
     * while a null value is rejected instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CallerIDPhoneMapping?) {
        if (value_ == null) {
            throw kotlin.NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("PhoneNumber")
        stringAdapter.toJson(writer, value_.phoneNumber)
        writer.name("CallerId")
        stringAdapter.toJson(writer, value_.callerID)
        writer.name("CustomerId")
        stringAdapter.toJson(writer, value_.customerID)
        writer.endObject()
    }
}
