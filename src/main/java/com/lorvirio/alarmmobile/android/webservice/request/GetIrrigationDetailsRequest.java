/*
 * Builds the GetIrrigationDetails request from the customer id alone and parses the reply with
 * GetIrrigationDetailsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetIrrigationDetailsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the customer's irrigation controllers with their zones and schedules.
 */
public class GetIrrigationDetailsRequest extends BaseTokenRequest<GetIrrigationDetailsResponse>
{
    public GetIrrigationDetailsRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Parsing starts from the XmlPullParser it is given, with a fresh parser object per call, and
     * any XmlPullParserException or IOException from it passes to the caller unchanged.
     */
    @Override
    protected GetIrrigationDetailsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetIrrigationDetailsResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetIrrigationDetails";
    }
}
