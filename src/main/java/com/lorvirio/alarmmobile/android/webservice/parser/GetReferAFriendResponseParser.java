/*
 * Reads the refer-a-friend answer. doParse passes a new response, with the "grafr" root name, to
 * parseResponse, and parseAttributes copies five text attributes of the root element onto the
 * response.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "grafr" response:
 * featurePageTitle ("fpt"), featurePageMessage ("fpm"), dealerImage ("di"), emailSubject ("es"), emailMessage ("em2").
 */
public class GetReferAFriendResponseParser extends BaseResponseParser<GetReferAFriendResponse>
{
    @Override
    protected GetReferAFriendResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetReferAFriendResponse response = new GetReferAFriendResponse();
        parseResponse("grafr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetReferAFriendResponse response, XmlPullParser parser)
    {
        // The base class attributes are read before the five text attributes of this answer.
        super.parseAttributes(response, parser);
        // Each of the five values falls back to an empty string when its attribute is missing.
        response.setFeaturePageTitle(getString(parser, "fpt", ""));
        response.setFeaturePageMessage(getString(parser, "fpm", ""));
        response.setDealerImage(getString(parser, "di", ""));
        response.setEmailSubject(getString(parser, "es", ""));
        response.setEmailMessage(getString(parser, "em2", ""));
    }
}
