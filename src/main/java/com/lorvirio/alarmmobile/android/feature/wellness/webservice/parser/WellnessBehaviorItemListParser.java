/*
 * Plugs into ArrayListParser. getListElementName names the entry element, and doParseListElement
 * reads one such element by handing the XmlPullParser to a newly created
 * WellnessBehaviorItemParser and returning its item. XML and IO errors from that parser propagate
 * to the caller.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "wbi" element becomes one WellnessBehaviorItem.
 */
public class WellnessBehaviorItemListParser extends ArrayListParser<WellnessBehaviorItem> {

    @Override
    protected String getListElementName() {
        return "wbi";
    }

    @Override
    protected WellnessBehaviorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WellnessBehaviorItemParser().parse(parser);
    }
}
