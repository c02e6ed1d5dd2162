/*
 * Models the customer block of a login reply. It groups the nested branding, push-settings,
 * dashboard and dealer-parameter responses with the web socket token data, and it offers a blank
 * instance for when no block is available.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerLoginInfo(
        @Json(name = "DealerBrandingResponse")
        var dealerBrandingResponse: GetDealerBrandingResponse? = null,

        @Json(name = "PushNotificationSettingsResponse")
        var pushNotificationSettingsResponse: GetPushNotificationSettingsResponse? = null,

        @Json(name = "DashboardResponse")
        @Transient
        var dashboardResponse: GetDashboardResponse? = null,

        @Json(name = "DealerParametersResponse")
        var dealerParametersResponse:GetDealerParametersResponse? = null,

        @Json(name = "WebSocketToken")
        var webSocketToken: String,

        @Json(name = "WebSocketTokenVersion")
        var webSocketTokenVersion: String,

        @Json(name = "ShouldShowWhatsNew")
        var isShouldShowWhatsNew: Boolean = false) {

    companion object {
        /**
         * This is a getter rather than a stored value, so each read builds a new instance with
         * blank tokens and every other field null or false.
         */
        val emptyObject: CustomerLoginInfo
            get() = CustomerLoginInfo(
                    dealerBrandingResponse = null,
                    pushNotificationSettingsResponse = null,
                    dashboardResponse = null,
                    dealerParametersResponse = null,
                    webSocketToken = "",
                    webSocketTokenVersion = "",
                    isShouldShowWhatsNew = false)
    }
}
