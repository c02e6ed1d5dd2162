/*
 * Asks for one customer's terms acceptance state. getAction names the call, and doParseXml hands
 * the reply to GetVATermsAndConditionsResponseParser to build the response.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetVATermsAndConditionsResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetVATermsAndConditionsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks whether the customer has accepted the video analytics terms and conditions.
 */
public class GetVATermsAndConditionsRequest extends BaseTokenRequest<GetVATermsAndConditionsResponse>
{
    public GetVATermsAndConditionsRequest(int customerId)
    {
        // The customer id is kept by BaseTokenRequest; this class holds no field of its own.
        super(customerId);
    }

    @Override
    protected GetVATermsAndConditionsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        // A new parser for each reply keeps no state between calls.
        return new GetVATermsAndConditionsResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetVATermsAndConditions";
    }
}
