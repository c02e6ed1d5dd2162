/*
 * Builds a FenceCrossedResponse by handing the "fcr" root name to parseResponse of
 * BaseGeoFenceResponseParser. Nothing else is overridden, so the reply is read only as far as that
 * geo fence base parser reads any response.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "fcr" answer to a fence crossing.
 */
public class FenceCrossedResponseParser extends BaseGeoFenceResponseParser<FenceCrossedResponse> {

    @Override
    protected FenceCrossedResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        FenceCrossedResponse response = new FenceCrossedResponse();
        parseResponse("fcr", response, parser);
        return response;
    }
}
