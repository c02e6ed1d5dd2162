/*
 * Parses the reply to an app link action lookup. doParse advances to the root element and passes
 * it to parseResponse, which calls the overridden parseAttributes: the base attributes are read
 * first, then "alac" is read into the action code.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.auth.applinks.webservice.response.GetAppLinkActionResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the common attributes of the reply's root element and the screen it names ("alac").
 */
public class GetAppLinkActionResponseParser extends BaseResponseParser<GetAppLinkActionResponse> {

    @Override
    protected GetAppLinkActionResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetAppLinkActionResponse response = new GetAppLinkActionResponse();
        // If END_DOCUMENT comes before any element, the response is returned unparsed and its
        // action code stays -1.
        while (parser.getEventType() != XmlPullParser.START_TAG
                && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            parser.next();
        }
        if (parser.getEventType() == XmlPullParser.START_TAG) {
            parseResponse(parser.getName(), response, parser);
        }
        return response;
    }

    @Override
    protected void parseAttributes(GetAppLinkActionResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // A missing "alac" gives -1, the same as the initial value of the action code in
        // GetAppLinkActionResponse.
        response.setAppLinkActionCode(getInteger(parser, "alac", -1));
    }
}
