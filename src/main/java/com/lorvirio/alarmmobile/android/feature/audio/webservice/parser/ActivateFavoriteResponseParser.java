/*
 * Builds an ActivateFavoriteResponse from XML by moving to the root element and letting the base
 * class read the shared response fields held there.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the common attributes of the root element of a ActivateFavoriteResponse.
 */
public class ActivateFavoriteResponseParser extends BaseResponseParser<ActivateFavoriteResponse>
{
    @Override
    protected ActivateFavoriteResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ActivateFavoriteResponse response = new ActivateFavoriteResponse();
        // Skips events before the first element, such as the document start; a document with no
        // element ends the loop at END_DOCUMENT.
        while (parser.getEventType() != XmlPullParser.START_TAG
                && parser.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            parser.next();
        }
        // Without a root element, the response comes back as newly built, with nothing read into
        // it.
        if (parser.getEventType() == XmlPullParser.START_TAG)
        {
            parseResponse(parser.getName(), response, parser);
        }
        return response;
    }
}
