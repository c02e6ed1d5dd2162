/*
 * Parses the garage door list response, whose root element "gdlr" goes through the shared response
 * parsing. Among the child tags that reach parseInnerNode, "gdil" becomes the door list and every
 * other tag falls back to the base handling.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorsListResponseParser extends BaseResponseParser<GetGarageDoorsListResponse> {

    private static final String GARAGE_DOOR_ITEM_LIST_TAG = "gdil";

    @Override
    protected GetGarageDoorsListResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetGarageDoorsListResponse result = new GetGarageDoorsListResponse();
        parseResponse("gdlr", result, xpp);
        return result;
    }

    @Override
    protected void parseAttributes(GetGarageDoorsListResponse response, XmlPullParser xpp) {
        // Delegates entirely, so only the attributes that the base class reads are stored.
        super.parseAttributes(response, xpp);
    }

    @Override
    protected void parseInnerNode(String tagName, GetGarageDoorsListResponse response, XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        switch (tagName) {
            case GARAGE_DOOR_ITEM_LIST_TAG:
                // A fresh list parser with the default element name "gdi" reads the items under
                // this tag, and its result replaces any list set earlier on the response.
                response.setGarageDoorsList(new GarageDoorItemListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(tagName, response, xpp);
                break;
        }
    }


}
