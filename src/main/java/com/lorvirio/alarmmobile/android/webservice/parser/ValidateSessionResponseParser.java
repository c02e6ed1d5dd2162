/*
 * Reads the validate-session reply. parseResponse handles the "vsr" element, and the
 * parseAttributes override adds one flag after the common attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "vsr" response:
 * sessionIsValid ("siv").
 */
public class ValidateSessionResponseParser extends BaseResponseParser<ValidateSessionResponse>
{
    @Override
    protected ValidateSessionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ValidateSessionResponse response = new ValidateSessionResponse();
        parseResponse("vsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ValidateSessionResponse response, XmlPullParser parser)
    {
        // Runs the base class's attribute handling before the session flag.
        super.parseAttributes(response, parser);
        // The default is false, so a reply without "siv" is treated as an invalid session.
        response.setSessionIsValid(getBoolean(parser, "siv", false));
    }
}
