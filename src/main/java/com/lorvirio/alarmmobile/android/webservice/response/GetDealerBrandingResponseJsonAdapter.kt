/*
 * Converts the dealer branding JSON object to and from a mutable GetDealerBrandingResponse using
 * Moshi. The constructor asks Moshi for one adapter per value type, plus a qualified Boolean
 * adapter for the "Success" key, and both fromJson and toJson pass each property to those shared
 * adapters. fromJson first collects values into locals while streaming the object. It then copies
 * them onto a freshly constructed default response, so absent keys keep that object's defaults.
 * toJson writes all thirty-five keys in the same order as the options table, and fromJson reads
 * each key it writes back into the same property.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.core.webservice.parser.ForceStringToBoolean
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Holds no per-call state: every field is an adapter resolved once from the given Moshi instance,
 * so one instance serves repeated reads and writes.
 */
class GetDealerBrandingResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetDealerBrandingResponse>() {
    /**
     * selectName returns the position of a matched key in this list, so position N must stay
     * paired with branch N in fromJson; for example "DealerId" is at position 16 and branch 16
     * fills dealerId. Adding a key means appending it here, adding a matching branch and writing
     * it in toJson, because inserting in the middle shifts every later index.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("AccentColor", "AccentColorDark",
            "AccentColorDarkHighContrast", "AccentColorHighContrast",
            "ActionColor", "ActionColorDark", "ActionColorDarkHighContrast",
            "ActionColorHighContrast", "AndroidFooterLogo",
            "AndroidLoginLogo", "ApplicationIcon", "ApplicationLogo",
            "ApplicationLogoBackgroundColor",
            "ApplicationLogoBottomBorderColor", "ApplicationLogoDark",
            "ApplicationRibbonName", "DealerId", "DealerName",
            "FoundNewBranding", "HashCode", "InsufficientServicePlanMessage",
            "IsCommercial", "LegalAgreementsMessage", "PoweredByFooterState",
            "PrimaryColor", "PrimaryColorDark",
            "PrimaryColorDarkHighContrast", "PrimaryColorHighContrast",
            "ToolbarTextColor", "DidSeamlesslyLogin",
            "ErrorMessage", "Success", "SeamlessLoginNewResponse",
            "SelectedCustomerPermissions", "TokenStatus")

    /**
     * One Int adapter serves every integer key (colors, dealer id, hash code, footer state and
     * token status), not just the property named in the call.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "accentColor")

    /**
     * Used for the string keys whose properties may hold null; each use is paired with a presence
     * flag so that a JSON null can be told apart from an absent key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "androidFooterLogo")

    /**
     * Used for strings that must not be null; fromJson fails through Util.unexpectedNull when it
     * yields null for ApplicationRibbonName, DealerName, InsufficientServicePlanMessage or
     * LegalAgreementsMessage.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "applicationRibbonName")

    /**
     * Shared by FoundNewBranding, IsCommercial and DidSeamlesslyLogin; Success goes through the
     * qualified adapter declared below instead.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "foundNewBranding")

    // Use @ForceStringToBoolean annotation for 'Success' field
    @field:ForceStringToBoolean
    private val booleanAtForceStringToBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, Types.getFieldJsonQualifierAnnotations(
            GetDealerBrandingResponseJsonAdapter::class.java, "booleanAtForceStringToBooleanAdapter"
        ), "isSuccess"
    )

    /**
     * Nested objects under SeamlessLoginNewResponse are handed whole to whatever adapter Moshi
     * supplies for that type; a decoded null is stored as null and still counts as present.
     */
    private val nullableSeamlessLoginNewResponseAdapter: JsonAdapter<SeamlessLoginNewResponse?> =
        moshi.adapter(SeamlessLoginNewResponse::class.java, emptySet(), "seamlessLoginNewResponse")

    /**
     * The SelectedCustomerPermissions key is read as one CustomerPermissionItem value through this
     * adapter.
     */
    private val nullableCustomerPermissionItemAdapter: JsonAdapter<CustomerPermissionItem?> =
        moshi.adapter(CustomerPermissionItem::class.java, emptySet(), "selectedCustomerPermissions")

    /**
     * Returns a fixed label naming the target type; it does not depend on any parsed data.
     */
    override fun toString(): String = "GeneratedJsonAdapter(${"GetDealerBrandingResponse"})"

    /**
     * Requires the reader to be positioned at a JSON object and consumes it entirely. Each key is
     * matched against options, decoded by its type adapter into a local, and later copied onto a
     * default response. Unknown keys are skipped, and a repeated key overwrites the earlier value.
     * A null for a non-null property aborts with the JsonDataException built by
     * Util.unexpectedNull. An empty object {} yields a response with every constructor default.
     */
    override fun fromJson(reader: JsonReader): GetDealerBrandingResponse {
        reader.beginObject()
        // Raw values
        var accentColor: Int? = null
        var accentColorDark: Int? = null
        var accentColorDarkHighContrast: Int? = null
        var accentColorHighContrast: Int? = null
        var actionColor: Int? = null
        var actionColorDark: Int? = null
        var actionColorDarkHighContrast: Int? = null
        var actionColorHighContrast: Int? = null
        var androidFooterLogo: String? = null
        var androidLoginLogo: String? = null
        var applicationIcon: String? = null
        var applicationLogo: String? = null
        var applicationLogoBackgroundColor: Int? = null
        var applicationLogoBottomBorderColor: Int? = null
        var applicationLogoDark: String? = null
        var applicationRibbonName: String? = null
        var dealerId: Int? = null
        var dealerName: String? = null
        var foundNewBranding: Boolean? = null
        var hashCode: Int? = null
        var insufficientServicePlanMessage: String? = null
        var isCommercial: Boolean? = null
        var legalAgreementsMessage: String? = null
        var poweredByFooterStateValue: Int? = null
        var primaryColor: Int? = null
        var primaryColorDark: Int? = null
        var primaryColorDarkHighContrast: Int? = null
        var primaryColorHighContrast: Int? = null
        var toolbarTextColor: Int? = null
        var didSeamlesslyLogin: Boolean? = null
        var errorMessage: String? = null
        var success: Boolean? = null
        var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null
        var selectedCustomerPermissions: CustomerPermissionItem? = null
        var tokenStatus: Int? = null
        // Presence flags for nullable fields (an explicit null still overrides the default)
        var androidFooterLogoSet = 0
        var applicationIconSet = 0
        var applicationLogoSet = 0
        var androidLoginLogoSet = 0
        var applicationLogoDarkSet = 0
        var errorMessageSet = 0
        var seamlessLoginNewResponseSet = 0
        var selectedCustomerPermissionsSet = 0

        // Runs until the reader has no more names in this object; nested values are fully consumed
        // by their adapter or by skipValue, so each pass starts back at this object's level.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // The elvis throws when the adapter returns null, and the error names both the
                // Kotlin property and the JSON key, here accentColor and AccentColor.
                0 -> accentColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accentColor", "AccentColor", reader)
                1 -> accentColorDark = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accentColorDark", "AccentColorDark", reader)
                2 -> accentColorDarkHighContrast = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accentColorDarkHighContrast", "AccentColorDarkHighContrast", reader)
                3 -> accentColorHighContrast = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("accentColorHighContrast", "AccentColorHighContrast", reader)
                4 -> actionColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("actionColor", "ActionColor", reader)
                5 -> actionColorDark = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("actionColorDark", "ActionColorDark", reader)
                6 -> actionColorDarkHighContrast = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("actionColorDarkHighContrast", "ActionColorDarkHighContrast", reader)
                7 -> actionColorHighContrast = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("actionColorHighContrast", "ActionColorHighContrast", reader)
                // The flag is set even when the value is null, so {"AndroidFooterLogo": null}
                // later replaces the default with null, while an absent key leaves the default
                // alone.
                8 -> { androidFooterLogo = nullableStringAdapter.fromJson(reader); androidFooterLogoSet = 1 }
                9 -> { androidLoginLogo = nullableStringAdapter.fromJson(reader); androidLoginLogoSet = 1 }
                10 -> { applicationIcon = nullableStringAdapter.fromJson(reader); applicationIconSet = 1 }
                11 -> { applicationLogo = nullableStringAdapter.fromJson(reader); applicationLogoSet = 1 }
                12 -> applicationLogoBackgroundColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("applicationLogoBackgroundColor", "ApplicationLogoBackgroundColor", reader)
                13 -> applicationLogoBottomBorderColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("applicationLogoBottomBorderColor", "ApplicationLogoBottomBorderColor", reader)
                14 -> { applicationLogoDark = nullableStringAdapter.fromJson(reader); applicationLogoDarkSet = 1 }
                15 -> applicationRibbonName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("applicationRibbonName", "ApplicationRibbonName", reader)
                16 -> dealerId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dealerId", "DealerId", reader)
                17 -> dealerName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dealerName", "DealerName", reader)
                18 -> foundNewBranding = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("foundNewBranding", "FoundNewBranding", reader)
                19 -> hashCode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hashCode", "HashCode", reader)
                20 -> insufficientServicePlanMessage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("insufficientServicePlanMessage", "InsufficientServicePlanMessage", reader)
                21 -> isCommercial = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isCommercial", "IsCommercial", reader)
                22 -> legalAgreementsMessage = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("legalAgreementsMessage", "LegalAgreementsMessage", reader)
                // The JSON key PoweredByFooterState fills the local poweredByFooterStateValue, and
                // the error message uses that local's name.
                23 -> poweredByFooterStateValue = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("poweredByFooterStateValue", "PoweredByFooterState", reader)
                24 -> primaryColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("primaryColor", "PrimaryColor", reader)
                25 -> primaryColorDark = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("primaryColorDark", "PrimaryColorDark", reader)
                26 -> primaryColorDarkHighContrast = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("primaryColorDarkHighContrast", "PrimaryColorDarkHighContrast", reader)
                27 -> primaryColorHighContrast = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("primaryColorHighContrast", "PrimaryColorHighContrast", reader)
                28 -> toolbarTextColor = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("toolbarTextColor", "ToolbarTextColor", reader)
                29 -> didSeamlesslyLogin = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("didSeamlesslyLogin", "DidSeamlesslyLogin", reader)
                30 -> { errorMessage = nullableStringAdapter.fromJson(reader); errorMessageSet = 1 }
                // Success is decoded by the adapter that Moshi chose using the
                // @ForceStringToBoolean qualifier on the booleanAtForceStringToBooleanAdapter
                // field. Those annotations are read by reflection, using that field's name as a
                // literal string, so renaming the field without updating the string breaks the
                // lookup. A null result is reported under the property name isSuccess.
                31 -> success = booleanAtForceStringToBooleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccess", "Success", reader)
                32 -> { seamlessLoginNewResponse = nullableSeamlessLoginNewResponseAdapter.fromJson(reader); seamlessLoginNewResponseSet = 1 }
                33 -> { selectedCustomerPermissions = nullableCustomerPermissionItemAdapter.fromJson(reader); selectedCustomerPermissionsSet = 1 }
                34 -> tokenStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tokenStatus", "TokenStatus", reader)
            }
        }
        // Must come after the loop has consumed every name; it closes the object that beginObject
        // opened and leaves the reader just past it for the caller.
        reader.endObject()

        // Construct result and apply defaults for non-null fields if missing
        val result = GetDealerBrandingResponse()
        // Each non-null property takes the parsed value when present and otherwise keeps the value
        // from the no-argument constructor; with {"AccentColor": 5}, accentColor becomes 5 while
        // accentColorDark keeps its constructor value.
        result.accentColor = accentColor ?: result.accentColor
        result.accentColorDark = accentColorDark ?: result.accentColorDark
        result.accentColorDarkHighContrast = accentColorDarkHighContrast ?: result.accentColorDarkHighContrast
        result.accentColorHighContrast = accentColorHighContrast ?: result.accentColorHighContrast
        result.actionColor = actionColor ?: result.actionColor
        result.actionColorDark = actionColorDark ?: result.actionColorDark
        result.actionColorDarkHighContrast = actionColorDarkHighContrast ?: result.actionColorDarkHighContrast
        result.actionColorHighContrast = actionColorHighContrast ?: result.actionColorHighContrast
        // Nullable properties test the flag instead of using elvis, because elvis would treat a
        // parsed null like an absent key and keep the default.
        result.androidFooterLogo = if (androidFooterLogoSet == 0) result.androidFooterLogo else androidFooterLogo
        result.androidLoginLogo = if (androidLoginLogoSet == 0) result.androidLoginLogo else androidLoginLogo
        result.applicationIcon = if (applicationIconSet == 0) result.applicationIcon else applicationIcon
        result.applicationLogo = if (applicationLogoSet == 0) result.applicationLogo else applicationLogo
        result.applicationLogoBackgroundColor = applicationLogoBackgroundColor ?: result.applicationLogoBackgroundColor
        result.applicationLogoBottomBorderColor = applicationLogoBottomBorderColor ?: result.applicationLogoBottomBorderColor
        result.applicationLogoDark = if (applicationLogoDarkSet == 0) result.applicationLogoDark else applicationLogoDark
        // An absent ApplicationRibbonName keeps the constructor value instead of failing, so no
        // key in the object is mandatory; only an explicit null for a non-null property fails.
        result.applicationRibbonName = applicationRibbonName ?: result.applicationRibbonName
        result.dealerId = dealerId ?: result.dealerId
        result.dealerName = dealerName ?: result.dealerName
        result.foundNewBranding = foundNewBranding ?: result.foundNewBranding
        result.hashCode = hashCode ?: result.hashCode
        result.insufficientServicePlanMessage = insufficientServicePlanMessage ?: result.insufficientServicePlanMessage
        result.isCommercial = isCommercial ?: result.isCommercial
        result.legalAgreementsMessage = legalAgreementsMessage ?: result.legalAgreementsMessage
        result.poweredByFooterStateValue = poweredByFooterStateValue ?: result.poweredByFooterStateValue
        result.primaryColor = primaryColor ?: result.primaryColor
        result.primaryColorDark = primaryColorDark ?: result.primaryColorDark
        result.primaryColorDarkHighContrast = primaryColorDarkHighContrast ?: result.primaryColorDarkHighContrast
        result.primaryColorHighContrast = primaryColorHighContrast ?: result.primaryColorHighContrast
        result.toolbarTextColor = toolbarTextColor ?: result.toolbarTextColor
        result.didSeamlesslyLogin = didSeamlesslyLogin ?: result.didSeamlesslyLogin
        // With {"ErrorMessage": null}, errorMessageSet is 1, so the property becomes null whatever
        // the constructor put there.
        result.errorMessage = if (errorMessageSet == 0) result.errorMessage else errorMessage
        // The local named success feeds the property isSuccess.
        result.isSuccess = success ?: result.isSuccess
        result.seamlessLoginNewResponse = if (seamlessLoginNewResponseSet == 0) result.seamlessLoginNewResponse else seamlessLoginNewResponse
        result.selectedCustomerPermissions = if (selectedCustomerPermissionsSet == 0) result.selectedCustomerPermissions else selectedCustomerPermissions
        result.tokenStatus = tokenStatus ?: result.tokenStatus
        // Returns the populated response; any property not reachable from options is never touched
        // and keeps its constructor value.
        return result
    }

    /**
     * Writes one JSON object containing all thirty-five keys in the order of options, each value
     * encoded by the same adapter fromJson uses for that key.
     */
    override fun toJson(writer: JsonWriter, response: GetDealerBrandingResponse?) {
        // A null response is rejected before beginObject, so nothing partial reaches the writer.
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each writer.name call must be followed by exactly one value written by an adapter;
        // dropping a toJson call after a name leaves the writer in an invalid state.
        writer.beginObject()
        writer.name("AccentColor")
        intAdapter.toJson(writer, response.accentColor)
        writer.name("AccentColorDark")
        intAdapter.toJson(writer, response.accentColorDark)
        writer.name("AccentColorDarkHighContrast")
        intAdapter.toJson(writer, response.accentColorDarkHighContrast)
        writer.name("AccentColorHighContrast")
        intAdapter.toJson(writer, response.accentColorHighContrast)
        writer.name("ActionColor")
        intAdapter.toJson(writer, response.actionColor)
        writer.name("ActionColorDark")
        intAdapter.toJson(writer, response.actionColorDark)
        writer.name("ActionColorDarkHighContrast")
        intAdapter.toJson(writer, response.actionColorDarkHighContrast)
        writer.name("ActionColorHighContrast")
        intAdapter.toJson(writer, response.actionColorHighContrast)
        writer.name("AndroidFooterLogo")
        nullableStringAdapter.toJson(writer, response.androidFooterLogo)
        writer.name("AndroidLoginLogo")
        nullableStringAdapter.toJson(writer, response.androidLoginLogo)
        writer.name("ApplicationIcon")
        nullableStringAdapter.toJson(writer, response.applicationIcon)
        writer.name("ApplicationLogo")
        nullableStringAdapter.toJson(writer, response.applicationLogo)
        writer.name("ApplicationLogoBackgroundColor")
        intAdapter.toJson(writer, response.applicationLogoBackgroundColor)
        writer.name("ApplicationLogoBottomBorderColor")
        intAdapter.toJson(writer, response.applicationLogoBottomBorderColor)
        writer.name("ApplicationLogoDark")
        nullableStringAdapter.toJson(writer, response.applicationLogoDark)
        writer.name("ApplicationRibbonName")
        stringAdapter.toJson(writer, response.applicationRibbonName)
        writer.name("DealerId")
        intAdapter.toJson(writer, response.dealerId)
        writer.name("DealerName")
        stringAdapter.toJson(writer, response.dealerName)
        writer.name("FoundNewBranding")
        booleanAdapter.toJson(writer, response.foundNewBranding)
        writer.name("HashCode")
        intAdapter.toJson(writer, response.hashCode)
        writer.name("InsufficientServicePlanMessage")
        stringAdapter.toJson(writer, response.insufficientServicePlanMessage)
        writer.name("IsCommercial")
        booleanAdapter.toJson(writer, response.isCommercial)
        writer.name("LegalAgreementsMessage")
        stringAdapter.toJson(writer, response.legalAgreementsMessage)
        writer.name("PoweredByFooterState")
        // poweredByFooterStateValue is written back under the key PoweredByFooterState, the same
        // key fromJson maps into it.
        intAdapter.toJson(writer, response.poweredByFooterStateValue)
        writer.name("PrimaryColor")
        intAdapter.toJson(writer, response.primaryColor)
        writer.name("PrimaryColorDark")
        intAdapter.toJson(writer, response.primaryColorDark)
        writer.name("PrimaryColorDarkHighContrast")
        intAdapter.toJson(writer, response.primaryColorDarkHighContrast)
        writer.name("PrimaryColorHighContrast")
        intAdapter.toJson(writer, response.primaryColorHighContrast)
        writer.name("ToolbarTextColor")
        intAdapter.toJson(writer, response.toolbarTextColor)
        writer.name("DidSeamlesslyLogin")
        booleanAdapter.toJson(writer, response.didSeamlesslyLogin)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, response.errorMessage)
        writer.name("Success")
        // Encodes isSuccess with the qualified adapter so that Success is written by the same
        // adapter that reads it.
        booleanAtForceStringToBooleanAdapter.toJson(writer, response.isSuccess)
        writer.name("SeamlessLoginNewResponse")
        nullableSeamlessLoginNewResponseAdapter.toJson(writer, response.seamlessLoginNewResponse)
        writer.name("SelectedCustomerPermissions")
        // Nullable nested values are passed to their adapters as they are, including null.
        nullableCustomerPermissionItemAdapter.toJson(writer, response.selectedCustomerPermissions)
        writer.name("TokenStatus")
        intAdapter.toJson(writer, response.tokenStatus)
        // Closes the object opened by beginObject; every name written between them must have
        // received its value.
        writer.endObject()
    }
}
