/*
 * Holds the fields a login call returns, each mapped by Moshi from the capitalized JSON key in its
 * @Json annotation: session token, result and version codes, two-factor state, legal agreement
 * status, engagement data and nested customer info. Numeric codes stay as raw Ints.
 * userEngagementState also has an enum view that converts on every read and write.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject.UserEngagementStateEnum
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData
import com.squareup.moshi.Json

open class BaseLoginResponse {

    @Json(name = "SessionToken")
    var sessionToken: String? = null

    @Json(name = "LoginResult")
    var loginResult: Int = 0

    @Json(name = "ClientVersionStatus")
    var clientVersionStatus: Int = 0

    @Json(name = "NewVersionDownloadUrl")
    var newVersionDownloadUrl: String? = null

    @Json(name = "TwoFactorAuthenticationRequired")
    var isChallengeCodeRequired: Boolean = false

    @Json(name = "TwoFactorInstructionsText")
    var tfaInstructionsText: String? = ""

    @Json(name = "TwoFactorStatus")
    var twoFactorStatus: Int = 0

    @Json(name = "CustomerLoginInfo")
    var customerLoginInfo: CustomerLoginInfo? = null

    @Json(name = "LegalAgreementsMessage")
    var legalAgreementsMessage: String? = null

    @Json(name = "HasAcceptedLegalAgreements")
    var hasAcceptedLegalAgreements: Boolean = false

    @Json(name = "CommunityWatchEngagementStatus")
    var cWEngagementStatus: Int = 0

    @Json(name = "CanRequestNewTwoFactorCode")
    var canRequestNewTfaCode: Boolean = false

    @Json(name = "HasLoggedInRecently")
    var hasLoggedInRecently: Boolean = false

    @Json(name = "UserEngagementState")
    var userEngagementState: Int = UserEngagementStateEnum.NOT_SET.value

    @Json(name = "PushGeoDevices")
    var pushGeoDevices: List<PushGeoDevice>? = null

    @Json(name = "NewUserSetupData")
    var newUserSetupData: NewUserSetupData? = null

    @Json(name = "CallerIdPhoneMappings")
    var callerIDPhoneMapping: List<CallerIDPhoneMapping>? = null

    @Json(name = "AmbientCareReceiverData")
    var ambientCareReceiverData: AmbientCareReceiverData? = null

    /**
     * These function-style accessors return the stored Boolean properties unchanged.
     */
    fun hasAcceptedLegalAgreements(): Boolean {
        return hasAcceptedLegalAgreements
    }

    fun canRequestNewTfaCode(): Boolean {
        return canRequestNewTfaCode
    }

    /**
     * Has no backing field of its own. The getter maps the stored Int through fromInt on each
     * read, and the setter writes the enum's value back, so the Int and enum views never disagree.
     */
    var userEngagementStateEnum: UserEngagementStateEnum
        get() = UserEngagementStateEnum.fromInt(userEngagementState)
        set(uese) {
            userEngagementState = uese.value
        }
}
