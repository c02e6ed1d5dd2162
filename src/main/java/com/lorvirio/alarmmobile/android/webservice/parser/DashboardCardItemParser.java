/*
 * Turns one dashboard card element into a DashboardCardListItem by reading the current element's
 * attributes in place; doParse neither loops nor advances the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardItemParser extends BaseParser<DashboardCardListItem> {
    @Override
    protected DashboardCardListItem doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        DashboardCardListItem dashboardCardListItem = new DashboardCardListItem();

        parseAttributes(dashboardCardListItem, xmlPullParser);
        return dashboardCardListItem;
    }

    protected void parseAttributes(DashboardCardListItem response, XmlPullParser xmlPullParser) {
        // dct is required, since Integer.parseInt throws NumberFormatException when it is missing;
        // a missing s reads as false because Boolean.parseBoolean(null) is false.
        response.setCardType(Integer.parseInt(xmlPullParser.getAttributeValue(null, "dct")));
        response.setSelected(Boolean.parseBoolean(xmlPullParser.getAttributeValue(null, "s")));
        // iue goes through the helper with true as its fallback and then through
        // Boolean.parseBoolean, which gives true only for text equal to "true" while ignoring
        // case.
        response.setIsUserEditable(Boolean.parseBoolean(getAttributeValue(xmlPullParser, null, "iue", true)));
    }
}
