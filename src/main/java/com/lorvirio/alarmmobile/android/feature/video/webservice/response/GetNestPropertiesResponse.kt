/*
 * Holds the access token, client, project and base URL values, plus a UTC expiration time parsed
 * from a GMT XML date string; hasAccessTokenExpired compares that time with the current UTC time.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.Date

class GetNestPropertiesResponse : BaseResponse() {

    private var expirationTimeUTC: Date? = null

    var accessToken: String = ""
    var clientId: String = ""
    var projectId: String = ""
    var baseUrl: String = ""

    fun setExpirationTimeUTC(dateString: String) {

        if (dateString.isEmpty()) {
            expirationTimeUTC = null
        } else {
            expirationTimeUTC = BaseStringUtils.parseGmtXmlDate(dateString)
        }
    }

    fun hasAccessTokenExpired(): Boolean {

        // A missing expiration, either never set or cleared by an empty string, falls through the
        // elvis to true, so the token counts as expired.
        return expirationTimeUTC?.before(BaseDateUtils.getCurrentTimeUtc()) ?: true
    }
}
