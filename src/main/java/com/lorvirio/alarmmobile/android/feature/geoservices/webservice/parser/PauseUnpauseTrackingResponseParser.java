/*
 * Produces a PauseUnpauseTrackingResponse for a pause or unpause call. doParse creates the empty
 * response and passes it, with the "putr" root name, to parseResponse of
 * BaseGeoFenceResponseParser. That is the same geo fence base the fence crossing parser uses, and
 * no fields are added.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "putr" answer to pausing or unpausing tracking.
 */
public class PauseUnpauseTrackingResponseParser extends BaseGeoFenceResponseParser<PauseUnpauseTrackingResponse> {

    @Override
    protected PauseUnpauseTrackingResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        PauseUnpauseTrackingResponse response = new PauseUnpauseTrackingResponse();
        parseResponse("putr", response, parser);
        return response;
    }
}
