/*
 * Builds the request that reports one care receiver's latest readings under the action name
 * AddAmbientCareReceiverEvent. The constructor hands the token id to BaseTokenRequest and then
 * records every reading as a named text field. getAction supplies the action name, and doParseXml
 * turns the reply into an AmbientCareReceiverEventResponse through
 * AmbientCareReceiverEventResponseParser. All fields are set once in the constructor, so each
 * instance carries one fixed set of readings.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser.AmbientCareReceiverEventResponseParser
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverEventResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class AddAmbientCareReceiverEventRequest : BaseTokenRequest<AmbientCareReceiverEventResponse>
{
    /**
     * Each reading comes with its own date string, which is passed on unchanged. Numeric values
     * are turned into text with toString, and no formatting or range check is done here.
     */
    constructor(tokenId: Int,
                careReceiverId: Int,
                eventsDate: String,
                latitude: Double,
                longitude: Double,
                locationDate: String,
                steps: Int,
                stepsDate: String,
                status: Int,
                level: Int,
                batteryDate: String,
                feelingStatus: Int,
                feelingDate: String,
                trigger: Int) : super(tokenId)
    {
        setPostData("CareReceiverId", careReceiverId.toString())
        setPostData("EventsDate", eventsDate)
        // Double.toString gives text such as 51.5, but a value below 0.001 in size, such as
        // 0.00001, comes out in exponent form as 1.0E-5.
        setPostData("Latitude", latitude.toString())
        setPostData("Longitude", longitude.toString())
        setPostData("LocationDate", locationDate)
        setPostData("Steps", steps.toString())
        setPostData("StepsDate", stepsDate)
        setPostData("Status", status.toString())
        setPostData("Level", level.toString())
        setPostData("BatteryDate", batteryDate)
        setPostData("FeelingStatus", feelingStatus.toString())
        setPostData("FeelingDate", feelingDate)
        setPostData("Trigger", trigger.toString())
    }

    override fun doParseXml(parser: XmlPullParser): AmbientCareReceiverEventResponse
    {
        // A new parser object is made for each reply, so no parser state carries over between
        // responses.
        return AmbientCareReceiverEventResponseParser().parse(parser)
    }

    override fun getAction(): String
    {
        return "AddAmbientCareReceiverEvent"
    }
}
