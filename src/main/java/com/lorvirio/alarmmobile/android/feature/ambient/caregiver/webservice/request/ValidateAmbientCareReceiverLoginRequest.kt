/*
 * Token request that posts one email address for the ValidateAmbientCareReceiverLogin action;
 * ValidateAmbientCareReceiverLoginResponseParser reads the reply, whose valid flag stays false
 * unless set.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.ValidateAmbientCareReceiverLoginResponseParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Checks whether a login name (an email address) can be used for a new care receiver.
 */
class ValidateAmbientCareReceiverLoginRequest(
    customerId: Int,
    emailAddress: String
) : BaseTokenRequest<ValidateAmbientCareReceiverLoginResponse>(customerId) {

    init {
        // The login name is posted under EmailAddress, so the caller passes the name as the email.
        setPostData("EmailAddress", emailAddress)
    }

    override fun doParseXml(parser: XmlPullParser): ValidateAmbientCareReceiverLoginResponse {
        return ValidateAmbientCareReceiverLoginResponseParser().parse(parser)
    }

    override fun getAction(): String {
        return "ValidateAmbientCareReceiverLogin"
    }
}
