/*
 * Converts a seamless-login response between JSON and SeamlessLoginNewResponse objects through
 * Moshi. The adapter matches each incoming key against a fixed list of names and decodes its value
 * with a delegate adapter built once from the supplied Moshi instance. It then copies the decoded
 * values onto a freshly constructed response. Keys that are missing leave that property at
 * whatever the response's no-argument constructor set. Serialization walks the same properties in
 * the same order and writes them back under the same key names, so a decode followed by an encode
 * keeps the key spelling.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Hand-written adapter in the Moshi generated-adapter style. Its delegate adapters are resolved
 * once in the constructor and reused by every call, so one instance can decode many responses.
 */
class SeamlessLoginNewResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SeamlessLoginNewResponse>() {
    /**
     * The position of each key here is the number that selectName returns, and fromJson's when
     * branches depend on it. For example, "LoginResult" is index 14 and lands in branch 14.
     * Inserting or reordering a name shifts every later index, so the branches must be renumbered
     * to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "AccountSetupUrl",
        "CustomerPermissions",
        "DefaultCustomerId",
        "EnterpriseProperties",
        "AmbientCareReceiverData",
        "CommunityWatchEngagementStatus",
        "CallerIdPhoneMappings",
        "CanRequestNewTwoFactorCode",
        "ClientVersionStatus",
        "CustomerLoginInfo",
        "HasAcceptedLegalAgreements",
        "HasLoggedInRecently",
        "TwoFactorAuthenticationRequired",
        "LegalAgreementsMessage",
        "LoginResult",
        "NewUserSetupData",
        "NewVersionDownloadUrl",
        "PushGeoDevices",
        "SessionToken",
        "TwoFactorInstructionsText",
        "TwoFactorStatus",
        "UserEngagementState"
    )

    /**
     * Shared by all five string properties: accountSetupUrl, legalAgreementsMessage,
     * newVersionDownloadUrl, sessionToken and tfaInstructionsText. It accepts JSON null, which is
     * why those fields need separate Set flags in fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "accountSetupUrl"
    )

    /**
     * Types.newParameterizedType builds List<CustomerPermissionItem> at runtime. Without it, Moshi
     * could not know the list's element type, because class literals lose generics.
     */
    private val nullableListOfCustomerPermissionItemAdapter: JsonAdapter<List<CustomerPermissionItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CustomerPermissionItem::class.java
            ),
            emptySet(),
            "customerPermissions"
        )

    /**
     * One adapter serves all six Int properties. In fromJson its result is checked with an elvis
     * throw, so an Int key can never end up holding null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "defaultCustomerId"
    )

    private val nullableEnterprisePropertiesAdapter: JsonAdapter<EnterpriseProperties?> =
        moshi.adapter(
            EnterpriseProperties::class.java,
            emptySet(),
            "enterpriseProperties"
        )

    private val nullableAmbientCareReceiverDataAdapter: JsonAdapter<AmbientCareReceiverData?> =
        moshi.adapter(
            AmbientCareReceiverData::class.java,
            emptySet(),
            "ambientCareReceiverData"
        )

    private val nullableListOfCallerIDPhoneMappingAdapter: JsonAdapter<List<@JvmSuppressWildcards CallerIDPhoneMapping>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CallerIDPhoneMapping::class.java
            ),
            emptySet(),
            "callerIDPhoneMapping"
        )

    /**
     * Shared by the four Boolean properties. Like intAdapter, each of its results is null-checked
     * in fromJson and rejected with Util.unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "canRequestNewTfaCode"
    )

    private val nullableCustomerLoginInfoAdapter: JsonAdapter<CustomerLoginInfo?> = moshi.adapter(
        CustomerLoginInfo::class.java,
        emptySet(),
        "customerLoginInfo"
    )

    private val nullableNewUserSetupDataAdapter: JsonAdapter<NewUserSetupData?> = moshi.adapter(
        NewUserSetupData::class.java,
        emptySet(),
        "newUserSetupData"
    )

    private val nullableListOfPushGeoDeviceAdapter: JsonAdapter<List<PushGeoDevice>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                PushGeoDevice::class.java
            ),
            emptySet(),
            "pushGeoDevices"
        )

    /**
     * Labels the adapter in logs and Moshi error output with the type it handles.
     */
    override fun toString(): String =
        "GeneratedJsonAdapter(SeamlessLoginNewResponse)"

    /**
     * Reads one JSON object in a single pass, holding each field in a local until the object is
     * closed. Only then does it build the response, so a failure partway through the read leaves
     * no half-filled object behind.
     */
    override fun fromJson(reader: JsonReader): SeamlessLoginNewResponse {
        // Every holder starts as null so that "key not seen" can be told apart later. For Int and
        // Boolean fields null can only mean absent, since a JSON null for them throws.
        var accountSetupUrl: String? = null
        var customerPermissions: List<CustomerPermissionItem>? = null
        var defaultCustomerId: Int? = null
        var enterpriseProperties: EnterpriseProperties? = null
        var ambientCareReceiverData: AmbientCareReceiverData? = null
        var cwEngagementStatus: Int? = null
        var callerIDPhoneMapping: List<CallerIDPhoneMapping>? = null
        var canRequestNewTfaCode: Boolean? = null
        var clientVersionStatus: Int? = null
        var customerLoginInfo: CustomerLoginInfo? = null
        var hasAcceptedLegalAgreements: Boolean? = null
        var hasLoggedInRecently: Boolean? = null
        var isChallengeCodeRequired: Boolean? = null
        var legalAgreementsMessage: String? = null
        var loginResult: Int? = null
        var newUserSetupData: NewUserSetupData? = null
        var newVersionDownloadUrl: String? = null
        var pushGeoDevices: List<PushGeoDevice>? = null
        var sessionToken: String? = null
        var tfaInstructionsText: String? = null
        var twoFactorStatus: Int? = null
        var userEngagementState: Int? = null

        // Needed only for the nullable fields, where null is a legal decoded value. With
        // "SessionToken": null the flag is true and the response's token becomes null. If the key
        // is absent, the flag stays false and the constructor's default survives.
        var accountSetupUrlSet = false
        var customerPermissionsSet = false
        var enterprisePropertiesSet = false
        var ambientCareReceiverDataSet = false
        var callerIDPhoneMappingSet = false
        var customerLoginInfoSet = false
        var legalAgreementsMessageSet = false
        var newUserSetupDataSet = false
        var newVersionDownloadUrlSet = false
        var pushGeoDevicesSet = false
        var sessionTokenSet = false
        var tfaInstructionsTextSet = false

        // Fails if the next token is not an object start, so a top-level array or primitive is
        // rejected before any field is read.
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName compares the next key against options and returns its index, or -1 when
            // the name is not in the list.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are discarded together with their whole value, including nested
                    // objects. Extra fields from the server therefore do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    accountSetupUrl = nullableStringAdapter.fromJson(reader)
                    accountSetupUrlSet = true
                }

                1 -> {
                    customerPermissions = nullableListOfCustomerPermissionItemAdapter.fromJson(reader)
                    customerPermissionsSet = true
                }

                // A JSON null here raises Util.unexpectedNull. The exception carries both the
                // property name and the JSON key, so the error names the offending field.
                2 -> defaultCustomerId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("defaultCustomerId", "DefaultCustomerId", reader)

                3 -> {
                    enterpriseProperties = nullableEnterprisePropertiesAdapter.fromJson(reader)
                    enterprisePropertiesSet = true
                }

                4 -> {
                    ambientCareReceiverData = nullableAmbientCareReceiverDataAdapter.fromJson(reader)
                    ambientCareReceiverDataSet = true
                }

                // The property name reported is cWEngagementStatus, matching the response
                // property, while the local is spelled cwEngagementStatus.
                5 -> cwEngagementStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cWEngagementStatus", "CommunityWatchEngagementStatus", reader)

                6 -> {
                    callerIDPhoneMapping = nullableListOfCallerIDPhoneMappingAdapter.fromJson(reader)
                    callerIDPhoneMappingSet = true
                }

                7 -> canRequestNewTfaCode = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("canRequestNewTfaCode", "CanRequestNewTwoFactorCode", reader)

                8 -> clientVersionStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("clientVersionStatus", "ClientVersionStatus", reader)

                9 -> {
                    customerLoginInfo = nullableCustomerLoginInfoAdapter.fromJson(reader)
                    customerLoginInfoSet = true
                }

                10 -> hasAcceptedLegalAgreements = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasAcceptedLegalAgreements", "HasAcceptedLegalAgreements", reader)

                11 -> hasLoggedInRecently = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasLoggedInRecently", "HasLoggedInRecently", reader)

                12 -> isChallengeCodeRequired = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isChallengeCodeRequired", "TwoFactorAuthenticationRequired", reader)

                13 -> {
                    legalAgreementsMessage = nullableStringAdapter.fromJson(reader)
                    legalAgreementsMessageSet = true
                }

                14 -> loginResult = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("loginResult", "LoginResult", reader)

                15 -> {
                    newUserSetupData = nullableNewUserSetupDataAdapter.fromJson(reader)
                    newUserSetupDataSet = true
                }

                16 -> {
                    newVersionDownloadUrl = nullableStringAdapter.fromJson(reader)
                    newVersionDownloadUrlSet = true
                }

                17 -> {
                    pushGeoDevices = nullableListOfPushGeoDeviceAdapter.fromJson(reader)
                    pushGeoDevicesSet = true
                }

                18 -> {
                    sessionToken = nullableStringAdapter.fromJson(reader)
                    sessionTokenSet = true
                }

                19 -> {
                    tfaInstructionsText = nullableStringAdapter.fromJson(reader)
                    tfaInstructionsTextSet = true
                }

                20 -> twoFactorStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("twoFactorStatus", "TwoFactorStatus", reader)

                21 -> userEngagementState = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("userEngagementState", "UserEngagementState", reader)

                else -> {
                }
            }
        }

        // Consumes the closing brace. Any mismatch between the object's start and end is reported
        // here, before the response is built.
        reader.endObject()

        // Defaults for every absent key come from this no-argument construction. Changing the
        // constructor's initial values changes what a sparse JSON object decodes to.
        val response = SeamlessLoginNewResponse()

        // Nullable properties use the Set flag rather than a null test, so an explicit JSON null
        // can overwrite a non-null default.
        response.accountSetupUrl = if (accountSetupUrlSet) accountSetupUrl else response.accountSetupUrl
        response.customerPermissions = if (customerPermissionsSet) customerPermissions else response.customerPermissions
        // Int and Boolean properties use an elvis fallback instead. With no "DefaultCustomerId"
        // key, the local stays null and the constructor's value is kept. With "DefaultCustomerId":
        // 7, the property becomes 7.
        response.defaultCustomerId = defaultCustomerId ?: response.defaultCustomerId
        response.enterpriseProperties = if (enterprisePropertiesSet) enterpriseProperties else response.enterpriseProperties
        response.ambientCareReceiverData = if (ambientCareReceiverDataSet) ambientCareReceiverData else response.ambientCareReceiverData
        response.cWEngagementStatus = cwEngagementStatus ?: response.cWEngagementStatus
        response.callerIDPhoneMapping = if (callerIDPhoneMappingSet) callerIDPhoneMapping else response.callerIDPhoneMapping
        response.canRequestNewTfaCode = canRequestNewTfaCode ?: response.canRequestNewTfaCode
        response.clientVersionStatus = clientVersionStatus ?: response.clientVersionStatus
        response.customerLoginInfo = if (customerLoginInfoSet) customerLoginInfo else response.customerLoginInfo
        response.hasAcceptedLegalAgreements = hasAcceptedLegalAgreements ?: response.hasAcceptedLegalAgreements
        response.hasLoggedInRecently = hasLoggedInRecently ?: response.hasLoggedInRecently
        response.isChallengeCodeRequired = isChallengeCodeRequired ?: response.isChallengeCodeRequired
        response.legalAgreementsMessage = if (legalAgreementsMessageSet) legalAgreementsMessage else response.legalAgreementsMessage
        response.loginResult = loginResult ?: response.loginResult
        response.newUserSetupData = if (newUserSetupDataSet) newUserSetupData else response.newUserSetupData
        response.newVersionDownloadUrl = if (newVersionDownloadUrlSet) newVersionDownloadUrl else response.newVersionDownloadUrl
        response.pushGeoDevices = if (pushGeoDevicesSet) pushGeoDevices else response.pushGeoDevices
        response.sessionToken = if (sessionTokenSet) sessionToken else response.sessionToken
        response.tfaInstructionsText = if (tfaInstructionsTextSet) tfaInstructionsText else response.tfaInstructionsText
        response.twoFactorStatus = twoFactorStatus ?: response.twoFactorStatus
        response.userEngagementState = userEngagementState ?: response.userEngagementState

        return response
    }

    /**
     * Writes every property under its key in the fixed order shown, with no conditional fields.
     * Whether null values actually appear in the output follows the writer's serializeNulls
     * setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value: SeamlessLoginNewResponse?
    ) {
        // The adapter itself does not handle a null root. Callers that may pass null must wrap the
        // adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Key names are written as literals and must stay identical to the strings in options, or
        // a value this adapter writes would be skipped as unknown when read back.
        writer.name("AccountSetupUrl")
        nullableStringAdapter.toJson(writer, value.accountSetupUrl)

        writer.name("CustomerPermissions")
        nullableListOfCustomerPermissionItemAdapter.toJson(writer, value.customerPermissions)

        writer.name("DefaultCustomerId")
        intAdapter.toJson(writer, value.defaultCustomerId)

        writer.name("EnterpriseProperties")
        nullableEnterprisePropertiesAdapter.toJson(writer, value.enterpriseProperties)

        writer.name("AmbientCareReceiverData")
        nullableAmbientCareReceiverDataAdapter.toJson(writer, value.ambientCareReceiverData)

        writer.name("CommunityWatchEngagementStatus")
        intAdapter.toJson(writer, value.cWEngagementStatus)

        writer.name("CallerIdPhoneMappings")
        nullableListOfCallerIDPhoneMappingAdapter.toJson(writer, value.callerIDPhoneMapping)

        writer.name("CanRequestNewTwoFactorCode")
        booleanAdapter.toJson(writer, value.canRequestNewTfaCode)

        writer.name("ClientVersionStatus")
        intAdapter.toJson(writer, value.clientVersionStatus)

        writer.name("CustomerLoginInfo")
        nullableCustomerLoginInfoAdapter.toJson(writer, value.customerLoginInfo)

        writer.name("HasAcceptedLegalAgreements")
        booleanAdapter.toJson(writer, value.hasAcceptedLegalAgreements)

        writer.name("HasLoggedInRecently")
        booleanAdapter.toJson(writer, value.hasLoggedInRecently)

        // isChallengeCodeRequired is written under "TwoFactorAuthenticationRequired", the same key
        // that branch 12 reads it from.
        writer.name("TwoFactorAuthenticationRequired")
        booleanAdapter.toJson(writer, value.isChallengeCodeRequired)

        writer.name("LegalAgreementsMessage")
        nullableStringAdapter.toJson(writer, value.legalAgreementsMessage)

        writer.name("LoginResult")
        intAdapter.toJson(writer, value.loginResult)

        writer.name("NewUserSetupData")
        nullableNewUserSetupDataAdapter.toJson(writer, value.newUserSetupData)

        writer.name("NewVersionDownloadUrl")
        nullableStringAdapter.toJson(writer, value.newVersionDownloadUrl)

        writer.name("PushGeoDevices")
        nullableListOfPushGeoDeviceAdapter.toJson(writer, value.pushGeoDevices)

        writer.name("SessionToken")
        nullableStringAdapter.toJson(writer, value.sessionToken)

        writer.name("TwoFactorInstructionsText")
        nullableStringAdapter.toJson(writer, value.tfaInstructionsText)

        writer.name("TwoFactorStatus")
        intAdapter.toJson(writer, value.twoFactorStatus)

        writer.name("UserEngagementState")
        intAdapter.toJson(writer, value.userEngagementState)

        // Closes the object opened above. Every beginObject needs this matching call, or the
        // writer rejects further output or closing.
        writer.endObject()
    }
}
