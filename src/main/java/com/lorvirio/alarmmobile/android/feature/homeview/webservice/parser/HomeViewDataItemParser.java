package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one home view data item from its attributes: "cid" the customer and "dd" the device data.
 */
public class HomeViewDataItemParser extends BaseParser<HomeViewDataItem> {
    @Override
    protected HomeViewDataItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new HomeViewDataItem(getInteger(parser, "cid", -1), getString(parser, "dd", ""));
    }
}
