/*
 * Builds the GetDigitalLocker request, which sends no post fields of its own and parses the reply
 * into a GetDigitalLockerResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetDigitalLockerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the items the customer keeps in the digital locker.
 */
public class GetDigitalLockerRequest extends BaseTokenRequest<GetDigitalLockerResponse>
{
    /**
     * The customer id is the only input, and it is passed straight to the base class.
     */
    public GetDigitalLockerRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * A new GetDigitalLockerResponseParser is made per call, so two replies parsed in turn never
     * share parser state.
     */
    @Override
    protected GetDigitalLockerResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetDigitalLockerResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetDigitalLocker";
    }
}
