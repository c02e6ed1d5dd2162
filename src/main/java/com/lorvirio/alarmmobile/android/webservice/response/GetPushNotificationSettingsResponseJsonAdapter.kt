/*
 * Converts GetPushNotificationSettingsResponse to and from JSON with Moshi, covering its three
 * push-setting keys and eight keys stored in properties it gets from its base class. fromJson
 * reads each key into a nullable local, then builds a fresh response and copies over only the
 * values that were present, so missing keys keep the instance's defaults. Non-nullable keys throw
 * on an explicit JSON null, while the three nullable keys use set flags so that an explicit null
 * still overwrites the default. toJson writes all eleven keys in one fixed order. The delegate
 * adapters are looked up once, at construction, and reused on every call.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.core.webservice.parser.ForceStringToBoolean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException

/**
 * The Moshi instance is used only while the properties below are initialised, to look up delegate
 * adapters; no reference to it is kept.
 */
class GetPushNotificationSettingsResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<GetPushNotificationSettingsResponse>() {
    /**
     * Key order defines the indexes that selectName returns and that the when branches in fromJson
     * switch on, so inserting or reordering a key here without renumbering those branches would
     * route values to the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "NotificationsPausedBits",
            "PushNotificationsPaused",
            "SubscribedToPushNotifications",
            "NotificationsUpdated",
            "UpdatedNotificationSubscriptions",
            "DidSeamlesslyLogin",
            "ErrorMessage",
            "Success",
            "SeamlessLoginNewResponse",
            "SelectedCustomerPermissions",
            "TokenStatus")

    /**
     * Shared by NotificationsPausedBits and TokenStatus; the name argument names only the first of
     * them.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "notificationsPausedBits")

    /**
     * One adapter serves the four plain Boolean keys; Success is left out because it needs the
     * qualified adapter below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "pushNotificationsPaused")

    /**
     * Built from the parameterized type List<NotificationSubscription>, so Moshi resolves an
     * element adapter for UpdatedNotificationSubscriptions.
     */
    private val listOfNotificationSubscriptionAdapter: JsonAdapter<List<NotificationSubscription>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NotificationSubscription::class.java),
            emptySet(), "updatedNotifications")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "errorMessage")

    /**
     * The qualifier is read back from this field's own annotations by its name, so Moshi picks the
     * adapter registered for ForceStringToBoolean; renaming the field without changing the string
     * would break that lookup.
     */
    @field:ForceStringToBoolean
    private val booleanAtForceStringToBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            Types.getFieldJsonQualifierAnnotations(GetPushNotificationSettingsResponseJsonAdapter::class.java,
            "booleanAtForceStringToBooleanAdapter"), "isSuccess")

    private val nullableSeamlessLoginNewResponseAdapter: JsonAdapter<SeamlessLoginNewResponse?> =
            moshi.adapter(SeamlessLoginNewResponse::class.java, emptySet(), "seamlessLoginNewResponse")

    private val nullableCustomerPermissionItemAdapter: JsonAdapter<CustomerPermissionItem?> =
            moshi.adapter(CustomerPermissionItem::class.java, emptySet(), "selectedCustomerPermissions")

    override fun toString(): String {
        return StringBuilder(57).append("GeneratedJsonAdapter(").append("GetPushNotificationSettingsResponse").append(')').toString()
    }

    /**
     * Reads one JSON object and returns a new response; an empty object {} yields an instance with
     * every default untouched, and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): GetPushNotificationSettingsResponse {
        // A null local means the key was not seen, which is why the non-nullable keys reject a
        // JSON null: absence and null would otherwise look alike.
        var notificationsPausedBits: Int? = null
        var pushNotificationsPaused: Boolean? = null
        var subscribedToPushNotifications: Boolean? = null
        var isNotificationsUpdated: Boolean? = null
        var updatedNotifications: List<NotificationSubscription>? = null
        var didSeamlesslyLogin: Boolean? = null
        var errorMessage: String? = null
        var isSuccess: Boolean? = null
        var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null
        var selectedCustomerPermissions: CustomerPermissionItem? = null
        var tokenStatus: Int? = null
        reader.beginObject()
        // For these three nullable keys a null local cannot tell an absent key from an explicit
        // null, so a separate flag records that the key appeared.
        var errorMessageSet = 0
        var selectedCustomerPermissionsSet = 0
        var seamlessLoginSet = 0
        while (reader.hasNext()) {
            // selectName returns the matched index in options, or -1 for any other name.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key,
                    // even when the unknown value is a nested object or array.
                    reader.skipValue()
                }
                0 -> {
                    // Util.unexpectedNull builds an exception naming both the property and the
                    // JSON key, so an explicit null here aborts the whole parse.
                    val _notificationsPausedBits = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("notificationsPausedBits",
                                    "NotificationsPausedBits", reader)
                    notificationsPausedBits = _notificationsPausedBits
                }
                1 -> {
                    val _pushNotificationsPaused = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("pushNotificationsPaused",
                                    "PushNotificationsPaused", reader)
                    pushNotificationsPaused = _pushNotificationsPaused
                }
                2 -> {
                    val _subscribedToPushNotifications = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("subscribedToPushNotifications",
                                    "SubscribedToPushNotifications", reader)
                    subscribedToPushNotifications = _subscribedToPushNotifications
                }
                3 -> {
                    val _isNotificationsUpdated = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isNotificationsUpdated",
                                    "NotificationsUpdated", reader)
                    isNotificationsUpdated = _isNotificationsUpdated
                }
                4 -> {
                    updatedNotifications = listOfNotificationSubscriptionAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("updatedNotifications",
                                    "UpdatedNotificationSubscriptions", reader)
                }
                5 -> {
                    val _didSeamlesslyLogin = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("didSeamlesslyLogin",
                                    "DidSeamlesslyLogin", reader)
                    didSeamlesslyLogin = _didSeamlesslyLogin
                }
                6 -> {
                    // An explicit null is accepted and marked as set, so it will replace the
                    // default when the response is built.
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = 1
                }
                7 -> {
                    // Success goes through the ForceStringToBoolean-qualified adapter, not the
                    // plain booleanAdapter, before the null check.
                    val _isSuccess = booleanAtForceStringToBooleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSuccess",
                                    "Success", reader)
                    isSuccess = _isSuccess
                }

                8 -> {
                    seamlessLoginNewResponse = nullableSeamlessLoginNewResponseAdapter.fromJson(reader)
                    seamlessLoginSet = 1
                }

                9 -> {
                    selectedCustomerPermissions = nullableCustomerPermissionItemAdapter.fromJson(reader)
                    selectedCustomerPermissionsSet = 1
                }

                10 -> {
                    val _tokenStatus = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("tokenStatus",
                                    "TokenStatus", reader)
                    tokenStatus = _tokenStatus
                }
            }
        }

        // Consumes the closing brace so the caller's reader continues after this object.
        reader.endObject()

        // A fresh instance supplies the defaults, and each ?: keeps the default when its key was
        // absent; for example {"TokenStatus": 3} sets only tokenStatus to 3 and leaves
        // notificationsPausedBits at 0.
        val response = GetPushNotificationSettingsResponse()
        response.notificationsPausedBits = notificationsPausedBits ?: response.notificationsPausedBits
        response.pushNotificationsPaused = pushNotificationsPaused ?: response.pushNotificationsPaused
        response.subscribedToPushNotifications = subscribedToPushNotifications ?: response.subscribedToPushNotifications
        response.isNotificationsUpdated = isNotificationsUpdated ?: response.isNotificationsUpdated
        response.updatedNotifications = updatedNotifications ?: response.updatedNotifications
        response.didSeamlesslyLogin = didSeamlesslyLogin ?: response.didSeamlesslyLogin
        // With the flag set, even a null read from JSON replaces the default; without it, the new
        // instance's value stays.
        response.errorMessage = if (errorMessageSet != 0) {
            errorMessage
        } else {
            response.errorMessage
        }
        response.isSuccess = isSuccess ?: response.isSuccess
        response.seamlessLoginNewResponse = if (seamlessLoginSet != 0) {
            seamlessLoginNewResponse
        } else {
            response.seamlessLoginNewResponse
        }
        response.selectedCustomerPermissions = if (selectedCustomerPermissionsSet != 0) {
            selectedCustomerPermissions
        } else {
            response.selectedCustomerPermissions
        }
        response.tokenStatus = tokenStatus ?: response.tokenStatus

        return response
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, response: GetPushNotificationSettingsResponse?) {
        // A null response is rejected before anything is written, so no partial object reaches the
        // writer.
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, including the nullable ones,
        // whose values may be null.
        writer.beginObject()
        writer.name("NotificationsPausedBits")
        intAdapter.toJson(writer, response!!.notificationsPausedBits)
        writer.name("PushNotificationsPaused")
        booleanAdapter.toJson(writer, response!!.pushNotificationsPaused)
        writer.name("SubscribedToPushNotifications")
        booleanAdapter.toJson(writer, response!!.subscribedToPushNotifications)
        writer.name("NotificationsUpdated")
        booleanAdapter.toJson(writer, response!!.isNotificationsUpdated)
        writer.name("UpdatedNotificationSubscriptions")
        listOfNotificationSubscriptionAdapter.toJson(writer, response!!.updatedNotifications)
        writer.name("DidSeamlesslyLogin")
        booleanAdapter.toJson(writer, response!!.didSeamlesslyLogin)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, response!!.errorMessage)
        writer.name("Success")
        // Written through the same qualified adapter that fromJson uses to read Success, so both
        // directions apply the ForceStringToBoolean handling.
        booleanAtForceStringToBooleanAdapter.toJson(writer, response!!.isSuccess)
        writer.name("SeamlessLoginNewResponse")
        nullableSeamlessLoginNewResponseAdapter.toJson(writer, response!!.seamlessLoginNewResponse)
        writer.name("SelectedCustomerPermissions")
        nullableCustomerPermissionItemAdapter.toJson(writer, response!!.selectedCustomerPermissions)
        writer.name("TokenStatus")
        intAdapter.toJson(writer, response!!.tokenStatus)
        writer.endObject()
    }
}
