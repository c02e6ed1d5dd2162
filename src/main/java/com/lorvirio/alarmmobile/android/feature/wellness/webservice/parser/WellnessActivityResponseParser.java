/*
 * Parses the wellness activity response, whose root element is "war". The base response parser
 * reads the shared attributes and walks the child nodes, calling parseInnerNode for each one. A
 * "wsal" child becomes the activity list through the item list parser, and every other tag is left
 * to the base handling.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessActivityResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessActivityResponseParser extends BaseResponseParser<GetWellnessActivityResponse> {

    public WellnessActivityResponseParser() {
        super();
    }

    @Override
    protected GetWellnessActivityResponse doParse(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        final GetWellnessActivityResponse response = new GetWellnessActivityResponse();
        // "war" is the root element name that parseResponse expects.
        parseResponse("war", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetWellnessActivityResponse response, final XmlPullParser xpp) {
        // The override adds no attributes of its own and only passes through.
        super.parseAttributes(response, xpp);
    }

    @Override
    protected void parseInnerNode(String tagName, GetWellnessActivityResponse response, XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        switch (tagName) {
        case "wsal":
            response.setActivityList(new WellnessActivityItemListParser().parse(xpp));
            break;
        default:
            // Tags this class does not handle still reach the base parser.
            super.parseInnerNode(tagName, response, xpp);
        }
    }
}
