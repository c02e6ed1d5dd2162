/*
 * Reads a shareable clip link reply. doParse passes a new response and the element name to
 * parseResponse, and parseAttributes adds the link fields after the common ones.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "gslfcr" element of a GetShareableLinkForClipResponse.
 */
public class GetShareableLinkForClipResponseParser extends BaseResponseParser<GetShareableLinkForClipResponse>
{
    @Override
    protected GetShareableLinkForClipResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetShareableLinkForClipResponse response = new GetShareableLinkForClipResponse();
        parseResponse("gslfcr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetShareableLinkForClipResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        // Each attribute has a fallback when absent. Found and protected default to false, and the
        // access URL and header text default to empty strings, so a bare reply reads as clip not
        // found and not protected.
        response.setSavedClipFound(getBoolean(parser, "scf", false));
        response.setAccessUrl(getString(parser, "au", ""));
        response.setDealerBrandingMessageHeader(getString(parser, "dbmh", ""));
        response.setIsProtected(getBoolean(parser, "ip", false));
    }
}
