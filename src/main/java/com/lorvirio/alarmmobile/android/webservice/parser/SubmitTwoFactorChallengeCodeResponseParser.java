/*
 * Builds a SubmitTwoFactorChallengeCodeResponse from an "stfccr" element. doParse passes the root
 * name to parseResponse, and the parseAttributes override adds the status, message and phone
 * number. These are read the same way as in the send-code response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "stfccr" response: the two-factor status, its message and the phone number to call.
 */
public class SubmitTwoFactorChallengeCodeResponseParser extends BaseResponseParser<SubmitTwoFactorChallengeCodeResponse>
{
    @Override
    protected SubmitTwoFactorChallengeCodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SubmitTwoFactorChallengeCodeResponse response = new SubmitTwoFactorChallengeCodeResponse();
        parseResponse("stfccr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SubmitTwoFactorChallengeCodeResponse response, XmlPullParser parser)
    {
        // The base attributes are read first so the common response fields are set as well.
        super.parseAttributes(response, parser);
        // A missing "tfs" attribute gives -1.
        response.setTwoFactorStatus(getInteger(parser, "tfs", -1));
        // Missing "m" or "pn" attributes give empty strings rather than null.
        response.setMessage(getString(parser, "m", ""));
        response.setPhoneNumber(getString(parser, "pn", ""));
    }
}
