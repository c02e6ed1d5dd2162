/*
 * Parses the shades list response. doParse creates an empty GetShadesListResponse and hands it to
 * parseResponse with the root name slr. parseInnerNode handles a child named sil by parsing it
 * with ShadesListParser and passes every other name to the parent.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShadesListResponseParser extends BaseResponseParser<GetShadesListResponse> {

    @Override
    protected GetShadesListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetShadesListResponse shadesInfo = new GetShadesListResponse();

        parseResponse("slr", shadesInfo, parser);
        
        return shadesInfo;
    }

    @Override
    protected void parseInnerNode(String name, GetShadesListResponse response, XmlPullParser parser) throws IOException,
            XmlPullParserException {

        switch (name) {
        // This is the only shade-specific node, and the list parsed here replaces the response's
        // shades list each time the node is read.
        case "sil": // Shades List
            response.setShadesList(new ShadesListParser().parse(parser));
            break;
        // Any other node goes to the parent, so common response fields are still filled.
        default:
            // call parent to look for known nodes
            super.parseInnerNode(name, response, parser);
        }
    }
}
