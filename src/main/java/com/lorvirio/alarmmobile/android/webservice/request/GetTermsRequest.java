/*
 * Builds the GetTerms request from the customer id alone, and GetTermsResponseParser turns the
 * reply into a GetTermsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetTermsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the terms and conditions of paying by the app.
 */
public class GetTermsRequest extends BaseTokenRequest<GetTermsResponse>
{
    public GetTermsRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Each call uses its own parser instance, and exceptions from parsing are left to the caller.
     */
    @Override
    protected GetTermsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetTermsResponseParser().parse(xpp);
    }

    /**
     * Every instance returns the same action name, whatever customer id it was built with.
     */
    @Override
    protected String getAction()
    {
        return "GetTerms";
    }
}
