/*
 * Parses the all-fences XML response into a GetAllFencesResponse, expecting the root element gafr;
 * child nodes named gfl become the geofence list through a separate list parser, and every other
 * name is left to the base class.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * AlarmMobile implementation of
 * {@link BaseGeoFenceResponseParser}.
 *
 */
public class GetAllFencesResponseParser extends
        BaseGeoFenceResponseParser<GetAllFencesResponse> {

    protected GetAllFencesResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        GetAllFencesResponse response = new GetAllFencesResponse();
        // The response is filled in place and returned afterwards.
        parseResponse("gafr", response, parser);
        return response;
    }

    protected void parseInnerNode(String name, GetAllFencesResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "gfl":
                // A new list parser runs for each gfl node, so a second gfl node would replace the
                // earlier list.
                response.setGeoFencesList(new GeoFenceItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }
}
