/*
 * Parses the camera list response rooted at a clr element into GetCameraListResponse. doParse
 * creates an empty response and passes it, with the root name, to the inherited parseResponse. The
 * parseAttributes and parseInnerNode overrides are the base-class hooks for the root's attributes
 * and its child elements. parseInnerNode sends CameraGroups, cl and sl to list parsers and leaves
 * any other child name to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListResponseParser extends BaseResponseParser<GetCameraListResponse> {

    @Override
    protected GetCameraListResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        GetCameraListResponse getCameraListResponse = new GetCameraListResponse();
        super.parseResponse("clr", getCameraListResponse, xmlPullParser);
        return getCameraListResponse;
    }

    @Override
    protected void parseAttributes(GetCameraListResponse response, XmlPullParser xmlPullParser) {
        // Adds nothing to the base attribute handling; it only delegates.
        super.parseAttributes(response, xmlPullParser);
    }

    @Override
    protected void parseInnerNode(String name, GetCameraListResponse response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        switch (name) {
            case "CameraGroups":
                response.setCameraGroupItemList(new CameraGroupListParser().parse(xmlPullParser));
                break;
            case "cl":
                response.setCameraList(new CameraListItemListParser().parse(xmlPullParser));
                break;
            case "sl":
                response.setSvrList(new SVRListItemListParser().parse(xmlPullParser));
                break;
            // Any child name not matched above goes to the base class, which decides what becomes
            // of it.
            default:
                super.parseInnerNode(name, response, xmlPullParser);
        }
    }
}
