/*
 * Plugs into ArrayListParser. getListElementName names the entry element, and doParseListElement
 * reads one such element by handing the XmlPullParser to a newly created
 * WellnessSensorActivityItemParser and returning its item. XML and IO errors from that parser
 * reach the caller unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessSensorActivityItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "wsai" element becomes one WellnessSensorActivityItem.
 */
public class WellnessSensorActivityItemListParser extends ArrayListParser<WellnessSensorActivityItem> {

    @Override
    protected String getListElementName() {
        return "wsai";
    }

    @Override
    protected WellnessSensorActivityItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WellnessSensorActivityItemParser().parse(parser);
    }
}
