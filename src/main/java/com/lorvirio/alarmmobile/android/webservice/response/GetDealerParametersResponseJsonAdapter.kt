/*
 * Converts between JSON and GetDealerParametersResponse with Moshi, matching eleven capitalized
 * JSON keys to the response's properties. The constructor asks Moshi for one delegate adapter per
 * value type, and fromJson and toJson send each key through those delegates. fromJson first reads
 * into local variables and then copies them onto a freshly constructed response, so a key missing
 * from the input leaves that property at its constructor default. toJson writes all eleven keys in
 * a fixed order.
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
class GetDealerParametersResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetDealerParametersResponse>() {
    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * numbered branches in fromJson; a new key is appended here and given a branch with the next
     * index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("EnabledWebsocketMessageHandlers",
            "FoundNewParameters", "HashCode", "ServiceUrl", "UseWebsockets", "DidSeamlesslyLogin", "ErrorMessage",
            "Success", "SeamlessLoginNewResponse", "SelectedCustomerPermissions", "TokenStatus")

    /**
     * The last argument to adapter is only the property label Moshi uses when reporting errors, so
     * one delegate can serve several properties.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "enabledWebSocketMessageHandlers")

    /**
     * Shared by FoundNewParameters, UseWebsockets and DidSeamlesslyLogin, even though it is
     * labelled with only the first of them.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "foundNewParameters")

    /**
     * Also reused for TokenStatus.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "hashCode")

    /**
     * Shared by ServiceUrl and ErrorMessage.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "serviceUrl")

    /**
     * The qualifier set is read by reflection from this field's own annotations, looked up by the
     * name string. Renaming the field without the string makes the lookup fail, and dropping the
     * annotation leaves an empty set, so a plain Boolean adapter would be used for Success.
     */
    @ForceStringToBoolean
    private val booleanAtForceStringToBooleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, Types.getFieldJsonQualifierAnnotations(javaClass,
                    "booleanAtForceStringToBooleanAdapter"), "isSuccess")

    private val nullableSeamlessLoginNewResponseAdapter: JsonAdapter<SeamlessLoginNewResponse?> =
            moshi.adapter(SeamlessLoginNewResponse::class.java, emptySet(), "seamlessLoginNewResponse")

    private val nullableCustomerPermissionItemAdapter: JsonAdapter<CustomerPermissionItem?> =
            moshi.adapter(CustomerPermissionItem::class.java, emptySet(), "selectedCustomerPermissions")

    override fun toString(): String {
        return "GeneratedJsonAdapter(GetDealerParametersResponse)"
    }

    @Suppress("ComplexCondition")
    override fun fromJson(reader: JsonReader): GetDealerParametersResponse {
        // The input must be a JSON object; beginObject throws on anything else before any property
        // is read.
        reader.beginObject()
        // Each local starts as null, meaning not yet seen. For non-null properties that is enough
        // to mark absence, because a JSON null for them is rejected below.
        var enabledWebSocketMessageHandlers: List<String>? = null
        var hashCode: Int? = null
        var errorMessage: String? = null
        var serviceUrl: String? = null
        var isSuccess: Boolean? = null
        var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null
        var foundNewParameters: Boolean? = null
        var usesWebSockets: Boolean? = null
        var didSeamlesslyLogin: Boolean? = null
        var selectedCustomerPermissions: CustomerPermissionItem? = null
        var tokenStatus: Int? = null
        // These flags record that a nullable key appeared at all, even with a null value, so an
        // explicit null can be told apart from a missing key.
        var enabledWebSocketMessageHandlersSet = false
        var errorMessageSet = false
        var serviceUrlSet = false
        var seamlessLoginNewResponseSet = false
        var selectedCustomerPermissionsSet = false

        // If a key appears twice, the later value wins, because each branch just reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    enabledWebSocketMessageHandlers = nullableListOfStringAdapter.fromJson(reader)
                    enabledWebSocketMessageHandlersSet = true
                }

                1 -> {
                    foundNewParameters = booleanAdapter.fromJson(reader)
                    // An explicit JSON null throws here instead of falling back to the default,
                    // unlike a missing key.
                    if (foundNewParameters == null) {
                        throw Util.unexpectedNull("foundNewParameters", "FoundNewParameters",
                                reader)
                    }
                }

                2 -> {
                    hashCode = intAdapter.fromJson(reader)
                    if (hashCode == null) {
                        throw Util.unexpectedNull("hashCode", "HashCode", reader)
                    }
                }

                3 -> {
                    serviceUrl = nullableStringAdapter.fromJson(reader)
                    serviceUrlSet = true
                }

                4 -> {
                    usesWebSockets = booleanAdapter.fromJson(reader)
                    if (usesWebSockets == null) {
                        throw Util.unexpectedNull("usesWebSockets", "UseWebsockets",
                                reader)
                    }
                }

                5 -> {
                    didSeamlesslyLogin = booleanAdapter.fromJson(reader)
                    if (didSeamlesslyLogin == null) {
                        throw Util.unexpectedNull("didSeamlesslyLogin",
                                "DidSeamlesslyLogin", reader)
                    }
                }

                6 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }

                7 -> {
                    isSuccess = booleanAtForceStringToBooleanAdapter.fromJson(reader)
                    if (isSuccess == null) {
                        throw Util.unexpectedNull("isSuccess", "Success", reader)
                    }
                }

                8 -> {
                    seamlessLoginNewResponse = nullableSeamlessLoginNewResponseAdapter.fromJson(
                            reader)
                    seamlessLoginNewResponseSet = true
                }

                9 -> {
                    selectedCustomerPermissions = nullableCustomerPermissionItemAdapter.fromJson(
                            reader)
                    selectedCustomerPermissionsSet = true
                }

                10 -> {
                    // Reuses the HashCode delegate, so both integer keys are parsed and
                    // null-checked the same way.
                    tokenStatus = intAdapter.fromJson(reader)
                    if (tokenStatus == null) {
                        throw Util.unexpectedNull("tokenStatus", "TokenStatus", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects and arrays included,
                    // which keeps the reader lined up on the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; it must come after the loop, because hasNext turns false
        // only at that brace.
        reader.endObject()

        // Properties are assigned onto a default-constructed instance, so a missing key keeps the
        // instance's current value. For example, input {"HashCode": 7} sets only hashCode to 7,
        // and every other property keeps what GetDealerParametersResponse() gave it.
        return with(GetDealerParametersResponse()) {
            // Nullable properties check their flag rather than using an elvis, since an elvis
            // would ignore an explicit null.
            this.enabledWebSocketMessageHandlers =
                    if (enabledWebSocketMessageHandlersSet) enabledWebSocketMessageHandlers else
                        this.enabledWebSocketMessageHandlers
            // For non-null properties the elvis fallback is enough, because a null local can only
            // mean the key was absent.
            this.foundNewParameters = foundNewParameters ?: this.foundNewParameters
            this.hashCode = hashCode ?: this.hashCode
            this.serviceUrl = if (serviceUrlSet) serviceUrl else this.serviceUrl
            this.usesWebSockets = usesWebSockets ?: this.usesWebSockets
            this.didSeamlesslyLogin = didSeamlesslyLogin ?: this.didSeamlesslyLogin
            this.errorMessage = if (errorMessageSet) errorMessage else this.errorMessage
            this.isSuccess = isSuccess ?: this.isSuccess
            this.seamlessLoginNewResponse =
                    if (seamlessLoginNewResponseSet) seamlessLoginNewResponse else
                        this.seamlessLoginNewResponse
            this.selectedCustomerPermissions = if (selectedCustomerPermissionsSet)
                selectedCustomerPermissions else this.selectedCustomerPermissions
            this.tokenStatus = tokenStatus ?: this.tokenStatus
            this
        }
    }

    @Suppress("NoIssuesDetected")
    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: GetDealerParametersResponse?) {
        // Only non-null values are accepted; wrapping this adapter with nullSafe writes a JSON
        // null instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as the reading options. Whether
        // keys with null values appear depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("EnabledWebsocketMessageHandlers")
        nullableListOfStringAdapter.toJson(writer, value.enabledWebSocketMessageHandlers)
        writer.name("FoundNewParameters")
        booleanAdapter.toJson(writer, value.foundNewParameters)
        writer.name("HashCode")
        intAdapter.toJson(writer, value.hashCode)
        writer.name("ServiceUrl")
        nullableStringAdapter.toJson(writer, value.serviceUrl)
        writer.name("UseWebsockets")
        booleanAdapter.toJson(writer, value.usesWebSockets)
        writer.name("DidSeamlesslyLogin")
        booleanAdapter.toJson(writer, value.didSeamlesslyLogin)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, value.errorMessage)
        writer.name("Success")
        // Writes through the same qualified delegate used for reading, so the format of Success is
        // whatever the ForceStringToBoolean-qualified adapter produces.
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
