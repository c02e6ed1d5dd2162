/*
 * Builds a GetAllFencesForCustomerResponse from XML. doParse creates an empty response and passes
 * it, with the root tag name "gaffcr", to the base parseResponse. parseInnerNode overrides the
 * base per-node hook so that it fills in the fence list.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GeoFenceItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllFencesForCustomerResponseParser extends BaseResponseParser<GetAllFencesForCustomerResponse> {
    @Override
    protected GetAllFencesForCustomerResponse doParse( XmlPullParser parser) throws XmlPullParserException, IOException {
        GetAllFencesForCustomerResponse result =  new GetAllFencesForCustomerResponse();
        parseResponse("gaffcr", result, parser);
        return result;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetAllFencesForCustomerResponse responseObject, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        switch (nodeName) {
            // A "gfl" node is read by a fresh GeoFenceItemListParser. If the node appears twice,
            // the later list replaces the earlier one; if it never appears, the list stays null.
            case "gfl":
                responseObject.setGeoFencesList(new GeoFenceItemListParser().parse(parser));
                break;
            // Node names this parser does not handle are left to the base class to deal with.
            default:
                super.parseInnerNode(nodeName, responseObject, parser);
        }
    }
}
