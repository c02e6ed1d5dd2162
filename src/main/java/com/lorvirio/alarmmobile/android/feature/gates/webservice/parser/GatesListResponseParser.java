/*
 * Parses the gates list answer into a GetGatesListResponse. doParse creates the response and
 * passes the "gglr" root name to parseResponse. Given a child element's name, parseInnerNode
 * decides whether this class or the base reads that child.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.GetGatesListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the gates list response, root "gglr", whose "gail" child holds the gates.
 */
public class GatesListResponseParser extends BaseResponseParser<GetGatesListResponse> {

    @Override
    protected GetGatesListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetGatesListResponse response = new GetGatesListResponse();
        parseResponse("gglr", response, parser);
        return response;
    }

    @Override
    protected void parseInnerNode(String name, GetGatesListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A "gail" child is read by a GateItemListParser with its default "gai" element name. Any
        // other name falls through to the base class's handling rather than being dropped.
        if ("gail".equals(name)) {
            response.setGatesList(new GateItemListParser().parse(parser));
        } else {
            super.parseInnerNode(name, response, parser);
        }
    }
}
