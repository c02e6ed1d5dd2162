package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.UberPollResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the server for the outcome of the device commands still pending for the customer; while
 * it reports pending commands, the polling manager sends another one.
 */
public class UberPollRequest extends BaseTokenRequest<UberPollResponse>
{
    public UberPollRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected UberPollResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new UberPollResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "UberPoll";
    }
}
