/*
 * Reads and writes AmbientCareReceiverData as JSON with Moshi, covering its three own keys and six
 * keys it gets from BaseResponse. The constructor asks the given Moshi for one adapter per value
 * type. fromJson walks the object once and collects each value in a local before building the
 * result, so keys may arrive in any order. toJson writes all nine keys back in a fixed order,
 * under the same names that fromJson accepts.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverPermissions
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse
import com.lorvirio.alarmmobile.core.webservice.parser.ForceStringToBoolean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Json Adapter for the AmbientCareReceiverData class, which contains a [SeamlessLoginNewResponse] as a
 * nullable member field.
 */
class AmbientCareReceiverDataJsonAdapter(
    moshi: Moshi
): JsonAdapter<AmbientCareReceiverData>() {
    /**
     * selectName returns a key's position in this list, and that position is the number matched by
     * the branches in fromJson. Keys must keep their order, and a new key has to go at the end
     * with a matching branch, or values land in the wrong field.
     */
    private val options = JsonReader.Options.of(
        "AmbientCareReceiverId", "AmbientCareReceiverPermissions",
        "AmbientCareReceiverDeviceRegistrationStatus", "DidSeamlesslyLogin",
        "ErrorMessage", "Success", "SeamlessLoginNewResponse", "SelectedCustomerPermissions",
        "TokenStatus"
    )

    /**
     * One Int adapter serves all three integer keys: the care receiver id, the registration status
     * and the token status.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ambientCareReceiverId")
    private val ambientCareReceiverPermissionsAdapter: JsonAdapter<AmbientCareReceiverPermissions> = moshi.adapter(AmbientCareReceiverPermissions::class.java, emptySet(), "ambientCareReceiverPermissions")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "didSeamlesslyLogin")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorMessage")
    @ForceStringToBoolean
    private val booleanAtForceStringToBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        Types.getFieldJsonQualifierAnnotations(
            AmbientCareReceiverDataJsonAdapter::class.java,
            "booleanAtForceStringToBooleanAdapter"
        ), "isSuccess")
    /**
     * The two nested-object adapters are typed nullable because JSON null is an accepted value for
     * these keys.
     */
    private val nullableSeamlessLoginNewResponseAdapter: JsonAdapter<SeamlessLoginNewResponse?> = moshi.adapter(SeamlessLoginNewResponse::class.java, emptySet(), "seamlessLoginNewResponse")
    private val nullableCustomerPermissionItemAdapter: JsonAdapter<CustomerPermissionItem?> = moshi.adapter(CustomerPermissionItem::class.java, emptySet(), "selectedCustomerPermissions")

    /**
     * The capacity 45 matches the result exactly: 21 characters for GeneratedJsonAdapter(, 23 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("AmbientCareReceiverData").append(')')
    }

    override fun fromJson(reader: JsonReader): AmbientCareReceiverData {
        // Each local starts as null to mean the key was not seen. For keys that may legitimately
        // hold null, a separate Set flag records presence, since null alone cannot tell an absent
        // key from an explicit null.
        var ambientCareReceiverId: Int? = null
        var ambientCareReceiverPermissions: AmbientCareReceiverPermissions? = null
        var deviceRegistrationStatus: Int? = null
        var didSeamlesslyLogin: Boolean? = null
        var errorMessage: String? = null
        var errorMessageSet = false
        var isSuccess: Boolean? = null
        var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null
        var seamlessLoginNewResponseSet = false
        var selectedCustomerPermissions: CustomerPermissionItem? = null
        var selectedCustomerPermissionsSet = false
        var tokenStatus: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key seen twice is read twice, and the later value wins because each branch simply
            // reassigns its local.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its whole value, nested objects
                    // included, so extra fields do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit null for a required key throws the exception built by
                // Util.unexpectedNull, which names both the Kotlin property and the JSON key.
                0 -> ambientCareReceiverId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "ambientCareReceiverId", "AmbientCareReceiverId", reader
                    )
                1 -> ambientCareReceiverPermissions = ambientCareReceiverPermissionsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "ambientCareReceiverPermissions", "AmbientCareReceiverPermissions",
                        reader
                    )
                2 -> deviceRegistrationStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "deviceRegistrationStatus",
                        "AmbientCareReceiverDeviceRegistrationStatus", reader
                    )
                3 -> didSeamlesslyLogin = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("didSeamlesslyLogin", "DidSeamlesslyLogin", reader)
                4 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }
                // Success is read through the qualified adapter, so the forms it accepts depend on
                // the adapter Moshi registers for @ForceStringToBoolean, not on the plain Boolean
                // reader.
                5 -> isSuccess = booleanAtForceStringToBooleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccess", "Success", reader)
                6 -> {
                    seamlessLoginNewResponse = nullableSeamlessLoginNewResponseAdapter.fromJson(reader)
                    seamlessLoginNewResponseSet = true
                }
                7 -> {
                    selectedCustomerPermissions = nullableCustomerPermissionItemAdapter.fromJson(reader)
                    selectedCustomerPermissionsSet = true
                }
                8 -> tokenStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tokenStatus", "TokenStatus", reader)
            }
        }
        reader.endObject()

        // The result starts from a default-constructed object, and each seen value overwrites its
        // field. For the input {"AmbientCareReceiverId":7,"ErrorMessage":null}, the id becomes 7,
        // errorMessage becomes null through its Set flag, and the registration status keeps its
        // default of 0.
        return AmbientCareReceiverData().also {
            it.ambientCareReceiverId = ambientCareReceiverId ?: it.ambientCareReceiverId
            it.ambientCareReceiverPermissions = ambientCareReceiverPermissions ?: it.ambientCareReceiverPermissions
            it.deviceRegistrationStatus = deviceRegistrationStatus ?: it.deviceRegistrationStatus
            it.didSeamlesslyLogin = didSeamlesslyLogin ?: it.didSeamlesslyLogin
            it.errorMessage = if (errorMessageSet) errorMessage else it.errorMessage
            it.isSuccess = isSuccess ?: it.isSuccess
            it.seamlessLoginNewResponse = if (seamlessLoginNewResponseSet) seamlessLoginNewResponse else it.seamlessLoginNewResponse
            it.selectedCustomerPermissions = if (selectedCustomerPermissionsSet) selectedCustomerPermissions else it.selectedCustomerPermissions
            it.tokenStatus = tokenStatus ?: it.tokenStatus
        }
    }

    override fun toJson(writer: JsonWriter, value: AmbientCareReceiverData?) {
        // A null value is refused rather than written as JSON null, so writing null requires
        // wrapping this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when it holds a default, so the output always has all nine
        // names. They use the same spelling that fromJson reads, so this adapter can read back
        // what it writes.
        writer.beginObject()
        writer.name("AmbientCareReceiverId")
        intAdapter.toJson(writer, value.ambientCareReceiverId)
        writer.name("AmbientCareReceiverPermissions")
        ambientCareReceiverPermissionsAdapter.toJson(writer, value.ambientCareReceiverPermissions)
        writer.name("AmbientCareReceiverDeviceRegistrationStatus")
        intAdapter.toJson(writer, value.deviceRegistrationStatus)
        writer.name("DidSeamlesslyLogin")
        booleanAdapter.toJson(writer, value.didSeamlesslyLogin)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("Success")
        booleanAtForceStringToBooleanAdapter.toJson(writer, value.isSuccess)
        writer.name("SeamlessLoginNewResponse")
        nullableSeamlessLoginNewResponseAdapter.toJson(writer, value.seamlessLoginNewResponse)
        writer.name("SelectedCustomerPermissions")
        nullableCustomerPermissionItemAdapter.toJson(writer, value.selectedCustomerPermissions)
        writer.name("TokenStatus")
        intAdapter.toJson(writer, value.tokenStatus)
        writer.endObject()
    }
}
