/*
 * Builds the SendTwoFactorCode request, which carries only the customer id and parses the reply
 * with SendTwoFactorCodeResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SendTwoFactorCodeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks the server to send a new two-factor code to the user.
 */
public class SendTwoFactorCodeRequest extends BaseTokenRequest<SendTwoFactorCodeResponse>
{
    /**
     * No post fields are added here, and the base class receives the customer id.
     */
    public SendTwoFactorCodeRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Exceptions from parsing are not handled here, and a new parser is created for every reply.
     */
    @Override
    protected SendTwoFactorCodeResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new SendTwoFactorCodeResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "SendTwoFactorCode";
    }
}
