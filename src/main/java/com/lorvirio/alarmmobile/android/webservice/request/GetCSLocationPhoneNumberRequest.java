/*
 * Builds the request with action name GetCSLocationPhoneNumbers, which is plural unlike the class
 * name; it adds no post fields beyond the customer id and parses the reply into a
 * GetCSLocationPhoneNumberResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.GetCSLocationPhoneNumberResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the phone numbers of the monitored location that the central station calls.
 */
public class GetCSLocationPhoneNumberRequest extends BaseTokenRequest<GetCSLocationPhoneNumberResponse>
{
    public GetCSLocationPhoneNumberRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * The response type comes from the csintegration feature package, while its parser sits with
     * the other webservice parsers.
     */
    @Override
    protected GetCSLocationPhoneNumberResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetCSLocationPhoneNumberResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetCSLocationPhoneNumbers";
    }
}
