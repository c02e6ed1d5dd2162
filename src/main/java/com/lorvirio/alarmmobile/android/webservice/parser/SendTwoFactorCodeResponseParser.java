/*
 * Builds a SendTwoFactorCodeResponse from an "stfcr" element. doParse hands the root name to
 * parseResponse, and the parseAttributes override adds the status, message and phone number to the
 * common attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "stfcr" response: the two-factor status, its message and the phone number to call.
 */
public class SendTwoFactorCodeResponseParser extends BaseResponseParser<SendTwoFactorCodeResponse>
{
    @Override
    protected SendTwoFactorCodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SendTwoFactorCodeResponse response = new SendTwoFactorCodeResponse();
        parseResponse("stfcr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SendTwoFactorCodeResponse response, XmlPullParser parser)
    {
        // The base attributes are read first so the shared response fields are still filled in.
        super.parseAttributes(response, parser);
        // A missing "tfs" attribute gives -1, not 0.
        response.setTwoFactorStatus(getInteger(parser, "tfs", -1));
        // Missing "m" or "pn" attributes give empty strings.
        response.setMessage(getString(parser, "m", ""));
        response.setPhoneNumber(getString(parser, "pn", ""));
    }
}
