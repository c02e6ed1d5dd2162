/*
 * Parses the login-with-session response. doParse fills a new LoginWithSessionResponse through the
 * inherited parseResponse under the root tag "lwsr". parseAttributes adds two values read from the
 * root element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "lwsr" response: the base response attributes plus the new session token and the
 * login result.
 */
public class LoginWithSessionResponseParser extends BaseResponseParser<LoginWithSessionResponse>
{
    @Override
    protected LoginWithSessionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        LoginWithSessionResponse response = new LoginWithSessionResponse();
        parseResponse("lwsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(LoginWithSessionResponse response, XmlPullParser parser)
    {
        // Base attributes first. Then the session token is read with a null default and the login
        // result with 0.
        super.parseAttributes(response, parser);
        response.setSessionToken(getString(parser, "st", null));
        response.setLoginResult(getInteger(parser, "lr", 0));
    }
}
