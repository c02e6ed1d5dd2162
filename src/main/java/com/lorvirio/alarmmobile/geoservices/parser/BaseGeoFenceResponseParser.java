package com.lorvirio.alarmmobile.geoservices.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a fence reply: the root element's attributes go to parseAttributes ("as" is the
 * authentication status, 0 when accepted), each child element to parseInnerNode.
 */
public abstract class BaseGeoFenceResponseParser<T extends BaseGeoFenceResponse> extends BaseParser<T>
{
    /**
     * Reads from the root start tag named rootName to its end tag.
     */
    protected void parseResponse(String rootName, T response, XmlPullParser parser) throws XmlPullParserException, IOException
    {
        int depth = parser.getDepth();
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                if (parser.getDepth() == depth && rootName.equals(parser.getName()))
                {
                    parseAttributes(response, parser);
                }
                else
                {
                    parseInnerNode(parser.getName(), response, parser);
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
            {
                return;
            }

            eventType = parser.next();
        }
    }

    protected void parseAttributes(T response, XmlPullParser parser)
    {
        response.setAuthenticationStatus(getInteger(parser, "as", BaseGeoFenceResponse.AUTHENTICATION_SUCCESS));
    }

    /**
     * Child elements this parser does not know are passed over whole.
     */
    protected void parseInnerNode(String name, T response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        skip(parser);
    }
}
