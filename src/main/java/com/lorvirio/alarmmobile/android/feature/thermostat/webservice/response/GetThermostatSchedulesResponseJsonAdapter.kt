/*
 * Converts a GetThermostatSchedulesResponse to and from a JSON object with PascalCase keys, using
 * Moshi. The constructor resolves one delegate adapter per value type from the given Moshi
 * instance, and both directions reuse those delegates. fromJson matches each key against the
 * options table by index and reads the value into a local variable. It then builds a
 * default-constructed response and overwrites only the properties whose keys appeared, so absent
 * keys keep the class defaults. toJson writes all fifteen keys in a fixed order through the same
 * delegates.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem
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
 * Delegate adapters are resolved once per adapter instance, so a single instance can be reused for
 * many reads and writes.
 */
@Suppress("EXPERIMENTAL_API_USAGE", "UNUSED_EXPRESSION", "DEPRECATION", "SpellCheckingInspection")
class GetThermostatSchedulesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetThermostatSchedulesResponse>() {
    /**
     * The position of each name here is the index that selectName returns, and the when branches
     * in fromJson depend on it (IsTwoDay is 0, TokenStatus is 14); reordering or inserting a name
     * without renumbering the branches would store values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("IsTwoDay",
        "TemperatureMode", "ThermostatScheduleTemplateTwoDayTwoSetpoint",
        "ThermostatScheduleTemplateTwoDayFourSetpoint",
        "ThermostatScheduleTemplateSevenDayTwoSetpoint",
        "ThermostatScheduleTemplateSevenDayFourSetpoint",
        "ThermostatScheduleTransitionsList", "DeviceId", "ValidThermostat",
        "DidSeamlesslyLogin", "ErrorMessage", "Success",
        "SeamlessLoginNewResponse", "SelectedCustomerPermissions",
        "TokenStatus")

    /**
     * One adapter serves IsTwoDay, ValidThermostat and DidSeamlesslyLogin; the last argument names
     * a property only for Moshi's lookup error messages.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isTwoDay")

    /**
     * Shared by TemperatureMode, DeviceId and TokenStatus; a null result for any of them is
     * rejected in fromJson.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "temperatureMode")

    /**
     * Shared by all five schedule list keys; a null result is kept as a legitimate value rather
     * than rejected.
     */
    private val nullableListOfThermostatScheduleTransitionItemAdapter:
            JsonAdapter<List<ThermostatScheduleTransitionItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ThermostatScheduleTransitionItem::class.java), emptySet(),
            "template22ScheduleTransitionList")

    /**
     * Used only for ErrorMessage, where an explicit JSON null is stored as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "errorMessage")

    // The qualifier is read back from this field by name.
    @field:ForceStringToBoolean
    private val booleanAtForceStringToBooleanAdapter:
            JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java,
            Types.getFieldJsonQualifierAnnotations(GetThermostatSchedulesResponseJsonAdapter::class.java,
                "booleanAtForceStringToBooleanAdapter"), "isSuccess")

    private val nullableSeamlessLoginNewResponseAdapter:
            JsonAdapter<SeamlessLoginNewResponse?> =
        moshi.adapter(SeamlessLoginNewResponse::class.java, emptySet(),
            "seamlessLoginNewResponse")

    /**
     * SelectedCustomerPermissions is read as a single CustomerPermissionItem object, not a list,
     * despite the plural key.
     */
    private val nullableCustomerPermissionItemAdapter:
            JsonAdapter<CustomerPermissionItem?> =
        moshi.adapter(CustomerPermissionItem::class.java, emptySet(),
            "selectedCustomerPermissions")

    override fun toString(): String = "GeneratedJsonAdapter(GetThermostatSchedulesResponse)"

    /**
     * The reader must be positioned at the start of an object, otherwise beginObject throws; on
     * success the whole object, including its closing brace, is consumed.
     */
    override fun fromJson(reader: JsonReader): GetThermostatSchedulesResponse {
        reader.beginObject()
        // These flags record that a nullable key was present, which separates an explicit null
        // from an absent key: "ErrorMessage": null sets the flag and later overwrites the default
        // with null, while a missing key leaves the default.
        var ThermostatScheduleTemplateTwoDayTwoSetpointSpecified = false
        var ThermostatScheduleTemplateTwoDayFourSetpointSpecified = false
        var ThermostatScheduleTemplateSevenDayTwoSetpointSpecified = false
        var ThermostatScheduleTemplateSevenDayFourSetpointSpecified = false
        var ThermostatScheduleTransitionsListSpecified = false
        var ErrorMessageSpecified = false
        var SeamlessLoginNewResponseSpecified = false
        var SelectedCustomerPermissionsSpecified = false
        // Non-nullable values need no flag, because their reads never leave null behind, so null
        // in these locals already means the key was absent.
        var isTwoDay: Boolean? = null
        var temperatureMode: Int? = null
        var template22ScheduleTransitionList:
                List<ThermostatScheduleTransitionItem>? = null
        var template24ScheduleTransitionList:
                List<ThermostatScheduleTransitionItem>? = null
        var template72ScheduleTransitionList:
                List<ThermostatScheduleTransitionItem>? = null
        var template74ScheduleTransitionList:
                List<ThermostatScheduleTransitionItem>? = null
        var thermostatScheduleTransitionList:
                List<ThermostatScheduleTransitionItem>? = null
        var deviceId: Int? = null
        var isValidThermostat: Boolean? = null
        var didSeamlesslyLogin: Boolean? = null
        var errorMessage: String? = null
        var isSuccess: Boolean? = null
        var seamlessLoginNewResponse: SeamlessLoginNewResponse? = null
        var selectedCustomerPermissions: CustomerPermissionItem? = null
        var tokenStatus: Int? = null
        // If a key occurs more than once, each occurrence overwrites the local, so the last value
        // wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a non-nullable property fails the whole parse, with an error
                // that names both the property and the JSON key.
                0 -> isTwoDay = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isTwoDay", "IsTwoDay", reader)
                1 -> temperatureMode = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("temperatureMode",
                        "TemperatureMode", reader)
                // The flag is set even when the list read back is null, so an explicit null
                // replaces whatever the constructor assigned.
                2 -> {
                    template22ScheduleTransitionList =
                        nullableListOfThermostatScheduleTransitionItemAdapter.fromJson(reader)
                    ThermostatScheduleTemplateTwoDayTwoSetpointSpecified =
                            true
                }
                3 -> {
                    template24ScheduleTransitionList =
                        nullableListOfThermostatScheduleTransitionItemAdapter.fromJson(reader)
                    ThermostatScheduleTemplateTwoDayFourSetpointSpecified =
                            true
                }
                4 -> {
                    template72ScheduleTransitionList =
                        nullableListOfThermostatScheduleTransitionItemAdapter.fromJson(reader)
                    ThermostatScheduleTemplateSevenDayTwoSetpointSpecified =
                            true
                }
                5 -> {
                    template74ScheduleTransitionList =
                        nullableListOfThermostatScheduleTransitionItemAdapter.fromJson(reader)
                    ThermostatScheduleTemplateSevenDayFourSetpointSpecified =
                            true
                }
                // This local feeds the property thermostatScheduleTransitionsList; note the extra
                // s in the property name.
                6 -> {
                    thermostatScheduleTransitionList =
                        nullableListOfThermostatScheduleTransitionItemAdapter.fromJson(reader)
                    ThermostatScheduleTransitionsListSpecified =
                            true
                }
                7 -> deviceId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("deviceId", "DeviceId",
                        reader)
                8 -> isValidThermostat = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isValidThermostat",
                        "ValidThermostat", reader)
                9 -> didSeamlesslyLogin = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("didSeamlesslyLogin",
                        "DidSeamlesslyLogin", reader)
                10 -> {
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    ErrorMessageSpecified = true
                }
                // Success goes through the adapter Moshi resolves for Boolean with the
                // ForceStringToBoolean qualifier, so it may accept input that booleanAdapter would
                // reject; toJson writes through the same adapter.
                11 -> isSuccess =
                    booleanAtForceStringToBooleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSuccess", "Success",
                            reader)
                12 -> {
                    seamlessLoginNewResponse =
                        nullableSeamlessLoginNewResponseAdapter.fromJson(reader)
                    SeamlessLoginNewResponseSpecified = true
                }
                13 -> {
                    selectedCustomerPermissions =
                        nullableCustomerPermissionItemAdapter.fromJson(reader)
                    SelectedCustomerPermissionsSpecified = true
                }
                14 -> tokenStatus = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tokenStatus", "TokenStatus",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value must both be skipped to keep the reader aligned;
                    // skipping only the name would make the next selectName land on a value.
                    reader.skipValue()
                }
            }
        }
        // Input after this object's closing brace is left for the caller.
        reader.endObject()
        // The no-argument constructor supplies defaults, which every assignment below falls back
        // to when its key was absent.
        return GetThermostatSchedulesResponse().apply {
            // For {"IsTwoDay": true}, isTwoDay becomes true, and temperatureMode, being null here,
            // keeps the constructor's value.
            this.isTwoDay = isTwoDay ?: this.isTwoDay
            this.temperatureMode = temperatureMode ?: this.temperatureMode
            // The choice rests on the presence flag and not on nullness, so
            // "ThermostatScheduleTemplateTwoDayTwoSetpoint": null gives a null property even if
            // the default was non-null.
            this.template22ScheduleTransitionList =
                if (ThermostatScheduleTemplateTwoDayTwoSetpointSpecified)
                    template22ScheduleTransitionList
                else
                    this.template22ScheduleTransitionList
            // The condition is inverted relative to the branch above, but the effect is the same:
            // keep the default only when the key was absent.
            this.template24ScheduleTransitionList =
                if (!ThermostatScheduleTemplateTwoDayFourSetpointSpecified)
                    this.template24ScheduleTransitionList else
                    template24ScheduleTransitionList
            this.template72ScheduleTransitionList =
                if (!ThermostatScheduleTemplateSevenDayTwoSetpointSpecified)
                    this.template72ScheduleTransitionList else
                    template72ScheduleTransitionList
            this.template74ScheduleTransitionList =
                if (!ThermostatScheduleTemplateSevenDayFourSetpointSpecified)
                    this.template74ScheduleTransitionList else
                    template74ScheduleTransitionList
            // The local thermostatScheduleTransitionList and the property
            // thermostatScheduleTransitionsList differ by one letter; keep them paired when
            // renaming.
            this.thermostatScheduleTransitionsList =
                if (!ThermostatScheduleTransitionsListSpecified)
                    this.thermostatScheduleTransitionsList else
                    thermostatScheduleTransitionList
            this.deviceId = deviceId ?: this.deviceId
            this.isValidThermostat = isValidThermostat
                ?: this.isValidThermostat
            this.didSeamlesslyLogin = didSeamlesslyLogin
                ?: this.didSeamlesslyLogin
            // An explicit null error message clears any default; an absent key leaves it.
            this.errorMessage = if (!ErrorMessageSpecified) this.errorMessage
            else errorMessage
            this.isSuccess = isSuccess ?: this.isSuccess
            this.seamlessLoginNewResponse =
                if (!SeamlessLoginNewResponseSpecified)
                    this.seamlessLoginNewResponse else
                    seamlessLoginNewResponse
            this.selectedCustomerPermissions =
                if (!SelectedCustomerPermissionsSpecified)
                    this.selectedCustomerPermissions else
                    selectedCustomerPermissions
            this.tokenStatus = tokenStatus ?: this.tokenStatus
        }
    }

    /**
     * Every key is written, including those holding null; whether null-valued keys survive in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter,
        response: GetThermostatSchedulesResponse?) {
        // A null response is rejected here; callers that need to write null must wrap this adapter
        // with nullSafe().
        if (response == null) { throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys are written in the same order as the options table, which keeps output ordering
        // stable between calls.
        writer.beginObject()
        writer.name("IsTwoDay")
        // The non-nullable Boolean and Int properties are passed straight to their delegates, with
        // no null check at this point.
        booleanAdapter.toJson(writer, response.isTwoDay)
        writer.name("TemperatureMode")
        intAdapter.toJson(writer, response.temperatureMode)
        writer.name("ThermostatScheduleTemplateTwoDayTwoSetpoint")
        nullableListOfThermostatScheduleTransitionItemAdapter.toJson(writer,
            response.template22ScheduleTransitionList)
        writer.name("ThermostatScheduleTemplateTwoDayFourSetpoint")
        nullableListOfThermostatScheduleTransitionItemAdapter.toJson(writer,
            response.template24ScheduleTransitionList)
        writer.name("ThermostatScheduleTemplateSevenDayTwoSetpoint")
        nullableListOfThermostatScheduleTransitionItemAdapter.toJson(writer,
            response.template72ScheduleTransitionList)
        writer.name("ThermostatScheduleTemplateSevenDayFourSetpoint")
        nullableListOfThermostatScheduleTransitionItemAdapter.toJson(writer,
            response.template74ScheduleTransitionList)
        writer.name("ThermostatScheduleTransitionsList")
        nullableListOfThermostatScheduleTransitionItemAdapter.toJson(writer,
            response.thermostatScheduleTransitionsList)
        writer.name("DeviceId")
        intAdapter.toJson(writer, response.deviceId)
        writer.name("ValidThermostat")
        booleanAdapter.toJson(writer, response.isValidThermostat)
        writer.name("DidSeamlesslyLogin")
        booleanAdapter.toJson(writer, response.didSeamlesslyLogin)
        writer.name("ErrorMessage")
        nullableStringAdapter.toJson(writer, response.errorMessage)
        writer.name("Success")
        // The qualified adapter is used so that writing mirrors how Success is read in fromJson.
        booleanAtForceStringToBooleanAdapter.toJson(writer, response.isSuccess)
        writer.name("SeamlessLoginNewResponse")
        nullableSeamlessLoginNewResponseAdapter.toJson(writer,
            response.seamlessLoginNewResponse)
        writer.name("SelectedCustomerPermissions")
        nullableCustomerPermissionItemAdapter.toJson(writer,
            response.selectedCustomerPermissions)
        writer.name("TokenStatus")
        // TokenStatus is always written last, after the nested object values.
        intAdapter.toJson(writer, response.tokenStatus)
        // This closes the object opened by beginObject; the writer is left positioned after it for
        // any enclosing value.
        writer.endObject()
    }
}
