/*
 * Converts between JSON and GetEnergyUsageImageResponse with Moshi. It reads seven keys,
 * LegendData plus six status and session keys, into locals and then assigns them onto a fresh
 * instance. Each key goes through a delegate adapter obtained in the constructor. rawBytes is
 * neither read nor written here, so on an object returned by fromJson it stays unassigned, and
 * reading it throws until other code sets it.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.core.webservice.parser.ForceStringToBoolean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.io.IOException

/**
 * JSONAdapter for moshi deserialization.
 */
class GetEnergyUsageImageResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<GetEnergyUsageImageResponse>() {
    /**
     * selectName returns indexes 0 through 6 for these names in this order, and the when branches
     * in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LegendData",
            "DidSeamlesslyLogin", "ErrorMessage", "Success", "SeamlessLoginNewResponse",
            "SelectedCustomerPermissions", "TokenStatus")

    private val nullableListOfEnergyLegendListItemAdapter:
            JsonAdapter<List<EnergyLegendListItem>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, EnergyLegendListItem::class.java), emptySet(), "legend")

    /**
     * Used only for DidSeamlesslyLogin here; Success goes through the
     * ForceStringToBoolean-qualified delegate.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "didSeamlesslyLogin")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "errorMessage")

    /**
     * Qualifiers come from this field's own annotations, looked up by the name string, so the
     * field name and the string must stay identical.
     */
    @ForceStringToBoolean
    private val booleanAtForceStringToBooleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, Types.getFieldJsonQualifierAnnotations(javaClass,
                    "booleanAtForceStringToBooleanAdapter"), "isSuccess")

    private val nullableSeamlessLoginNewResponseAdapter: JsonAdapter<SeamlessLoginNewResponse?> =
            moshi.adapter(SeamlessLoginNewResponse::class.java, emptySet(),
                    "seamlessLoginNewResponse")

    private val nullableCustomerPermissionItemAdapter: JsonAdapter<CustomerPermissionItem?> =
            moshi.adapter(CustomerPermissionItem::class.java, emptySet(),
                    "selectedCustomerPermissions")

    /**
     * Only TokenStatus uses it; a JSON null for that key throws in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "tokenStatus")

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetEnergyUsageImageResponse)"
    }

    @Suppress("ComplexMethod")
    override fun fromJson(reader: JsonReader): GetEnergyUsageImageResponse {

        // Anything other than a JSON object makes beginObject throw.
        reader.beginObject()
        var legend: List<EnergyLegendListItem>? = null
        var didSeamlesslyLogin: Boolean? = null
        var errorMessage: String? = null
        var isSuccess: Boolean? = null
        var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null
        var selectedCustomerPermissions: CustomerPermissionItem? = null
        var tokenStatus: Int? = null
        // Nullable keys get a seen-flag, so an explicit null can replace the default while a
        // missing key keeps it.
        var legendSet = false
        var seamlessLoginNewResponseSet = false
        var selectedCustomerPermissionsSet = false
        var errorMessageSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    legend = nullableListOfEnergyLegendListItemAdapter.fromJson(reader)
                    legendSet = true
                }
                1 -> {
                    didSeamlesslyLogin = booleanAdapter.fromJson(reader)
                    // An explicit null throws here; only a missing key falls back to the default.
                    if (didSeamlesslyLogin == null) {
                        throw Util.unexpectedNull("didSeamlesslyLogin", "DidSeamlesslyLogin",
                                reader)
                    }
                }
                2 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }
                3 -> {
                    isSuccess = booleanAtForceStringToBooleanAdapter.fromJson(reader)
                    if (isSuccess == null) {
                        throw Util.unexpectedNull("isSuccess", "Success", reader)
                    }
                }
                4 -> {
                    seamlessLoginNewResponse =
                            nullableSeamlessLoginNewResponseAdapter.fromJson(reader)
                    seamlessLoginNewResponseSet = true
                }
                5 -> {
                    selectedCustomerPermissions =
                            nullableCustomerPermissionItemAdapter.fromJson(reader)
                    selectedCustomerPermissionsSet = true
                }
                6 -> {
                    tokenStatus = intAdapter.fromJson(reader)
                    if (tokenStatus == null) {
                        throw Util.unexpectedNull("tokenStatus", "TokenStatus", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value of an unknown key is skipped whole, nested content included, so
                    // extra fields in the payload do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        // Closes the object once hasNext reports no more keys; it must follow the loop.
        reader.endObject()

        // Assigns onto a fresh instance. For example, {"TokenStatus": 3, "LegendData": null} sets
        // tokenStatus to 3 and legend to null, and leaves every other property at its default.
        return with(GetEnergyUsageImageResponse()) {
            this.legend = if (legendSet) legend else this.legend
            this.didSeamlesslyLogin = didSeamlesslyLogin ?: this.didSeamlesslyLogin
            this.errorMessage = if (errorMessageSet) errorMessage else this.errorMessage
            this.isSuccess = isSuccess ?: this.isSuccess
            this.seamlessLoginNewResponse = if (seamlessLoginNewResponseSet)
                seamlessLoginNewResponse
            else this.seamlessLoginNewResponse
            this.selectedCustomerPermissions = if (selectedCustomerPermissionsSet)
                selectedCustomerPermissions
            else this.selectedCustomerPermissions
            this.tokenStatus = tokenStatus ?: this.tokenStatus
            this
        }
    }

    @Suppress("NoIssuesDetected")
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: GetEnergyUsageImageResponse?) {
        // Null input is rejected; callers that need null output wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException(
                    "value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All seven keys are written every time, in options order, and rawBytes never appears in
        // the output.
        writer.beginObject()
        writer.name("LegendData")
        nullableListOfEnergyLegendListItemAdapter.toJson(writer, value.legend)
        writer.name("DidSeamlesslyLogin")
        booleanAdapter.toJson(writer, value.didSeamlesslyLogin)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("Success")
        booleanAtForceStringToBooleanAdapter.toJson(writer, value.isSuccess)
        writer.name("SeamlessLoginNewResponse")
        nullableSeamlessLoginNewResponseAdapter.toJson(writer,
                value.seamlessLoginNewResponse)
        writer.name("SelectedCustomerPermissions")
        nullableCustomerPermissionItemAdapter.toJson(writer,
                value.selectedCustomerPermissions)
        writer.name("TokenStatus")
        intAdapter.toJson(writer, value.tokenStatus)
        writer.endObject()
    }
}
