/*
 * Plugs into ArrayListParser. getListElementName names the entry element, and doParseListElement
 * reads one such element by handing the XmlPullParser to a newly created
 * WellnessActivityItemParser and returning its item. XML and IO errors from that parser propagate
 * to the caller.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "wai" element becomes one WellnessActivityItem.
 */
public class WellnessActivityItemListParser extends ArrayListParser<WellnessActivityItem> {

    @Override
    protected String getListElementName() {
        return "wai";
    }

    @Override
    protected WellnessActivityItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WellnessActivityItemParser().parse(parser);
    }
}
