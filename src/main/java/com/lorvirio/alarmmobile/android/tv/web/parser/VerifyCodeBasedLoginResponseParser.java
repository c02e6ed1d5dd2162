/*
 * Reads a code-check reply: doParse creates an empty VerifyCodeBasedLoginResponse and passes it,
 * with the element name, to the base class's parseResponse. parseAttributes fills in the seamless
 * login token and the expiry flag.
 */
package com.lorvirio.alarmmobile.android.tv.web.parser;

import com.lorvirio.alarmmobile.android.tv.web.response.VerifyCodeBasedLoginResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "vcblr" response: seamless login token ("slt") and whether the code expired ("ce").
 */
public class VerifyCodeBasedLoginResponseParser extends BaseResponseParser<VerifyCodeBasedLoginResponse> {

    @Override
    protected VerifyCodeBasedLoginResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        VerifyCodeBasedLoginResponse response = new VerifyCodeBasedLoginResponse();
        parseResponse("vcblr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(VerifyCodeBasedLoginResponse response, XmlPullParser parser) {
        // The shared base attributes are read first. Null and false are the fallback values handed
        // to the token getter and the expiry-flag getter.
        super.parseAttributes(response, parser);
        response.setSeamlessLoginToken(getString(parser, "slt", null));
        response.setCodeExpired(getBoolean(parser, "ce", false));
    }
}
