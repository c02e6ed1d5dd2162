/*
 * Builds one WellnessActivityItem from a pull parser positioned on its element. Sensor fields come
 * from the attributes of the "wai" tag. The "oce" and "ne" children are passed to a list parser
 * for open/close events and notification events. The loop walks tags until it reaches the end tag
 * at its starting depth.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WellnessActivityItemParser extends BaseParser<WellnessActivityItem> {

    @Override
    protected WellnessActivityItem doParse(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        final WellnessActivityItem response = new WellnessActivityItem();
        // The matching end tag is at this same depth, so reaching it marks where this item stops.
        int startingDepth = xpp.getDepth();

        while (true) {
            switch (xpp.getEventType()) {
            case XmlPullParser.START_TAG:
                String tagName = xpp.getName();
                if (tagName.equals("wai")) {
                    parseAttributes(response, xpp);
                }
                else if (tagName.equals("oce")) {
                    response.setOpenCloseEvents(new WellnessSensorActivityItemListParser().parse(xpp));
                }
                else if (tagName.equals("ne")) {
                    response.setNotificationEvents(new WellnessSensorActivityItemListParser().parse(xpp));
                }
                break;
            case XmlPullParser.END_TAG:
                // End tags of nested children sit deeper, so they fall through and scanning
                // continues.
                if (xpp.getDepth() == startingDepth) {
                    return response;
                }
                break;
            }
            // nextTag skips whitespace-only text and throws on any other text, so text content
            // inside the element fails the parse.
            xpp.nextTag();
        }
    }

    protected void parseAttributes(WellnessActivityItem response, final XmlPullParser xpp) {
        // Integer.parseInt throws NumberFormatException when "sid", "st" or "ss" is absent or not
        // numeric. The other item parsers fall back to defaults instead.
        response.setSensorId(Integer.parseInt(xpp.getAttributeValue(null, "sid")));
        response.setSensorName(xpp.getAttributeValue(null, "sn"));
        response.setSensorLocation(xpp.getAttributeValue(null, "sl"));
        response.setSensorType(Integer.parseInt(xpp.getAttributeValue(null, "st")));
        response.setSensorStatus(Integer.parseInt(xpp.getAttributeValue(null, "ss")));
    }
}
