/*
 * Posts the new care receiver's login name, email, nickname and full address as one token request
 * for the AddAmbientCareReceiver action; AddAmbientCareReceiverResponseParser reads the reply into
 * an AddAmbientCareReceiverResponse, whose careReceiverId stays -1 unless the parser sets it.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AddAmbientCareReceiverResponseParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Creates a care receiver login for the customer, with the location the care receiver lives at.
 */
class AddAmbientCareReceiverRequest(
    customerId: Int,
    loginName: String,
    emailAddress: String,
    nickname: String,
    locationName: String,
    address1: String,
    address2: String,
    city: String,
    state: String,
    zip: String,
    country: String
) : BaseTokenRequest<AddAmbientCareReceiverResponse>(customerId) {

    /**
     * Each argument goes out as given under its own field name; none is checked or trimmed here.
     */
    init {
        setPostData("LoginName", loginName)
        setPostData("EmailAddress", emailAddress)
        setPostData("Nickname", nickname)
        setPostData("LocationName", locationName)
        setPostData("Address1", address1)
        setPostData("Address2", address2)
        setPostData("City", city)
        setPostData("State", state)
        setPostData("Zip", zip)
        setPostData("Country", country)
    }

    override fun doParseXml(parser: XmlPullParser): AddAmbientCareReceiverResponse {
        return AddAmbientCareReceiverResponseParser().parse(parser)
    }

    override fun getAction(): String {
        return "AddAmbientCareReceiver"
    }
}
