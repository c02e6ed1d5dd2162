/*
 * Reads a code-based login info reply: doParse makes an empty CodeBasedLoginInfoResponse and hands
 * it, with the element name, to the base class's parseResponse. parseAttributes copies the code,
 * page path and validity into that object.
 */
package com.lorvirio.alarmmobile.android.tv.web.parser;

import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "cblir" response: code ("vc"), page path ("vu") and validity in seconds ("es").
 */
public class CodeBasedLoginInfoResponseParser extends BaseResponseParser<CodeBasedLoginInfoResponse> {

    @Override
    protected CodeBasedLoginInfoResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CodeBasedLoginInfoResponse response = new CodeBasedLoginInfoResponse();
        parseResponse("cblir", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(CodeBasedLoginInfoResponse response, XmlPullParser parser) {
        // The shared base attributes are read before the login fields. Null for the two strings
        // and 0 for the validity are the fallback values given to the getters.
        super.parseAttributes(response, parser);
        response.setVerificationCode(getString(parser, "vc", null));
        response.setVerificationUrl(getString(parser, "vu", null));
        response.setExpiresInSeconds(getInteger(parser, "es", 0));
    }
}
