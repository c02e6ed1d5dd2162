/*
 * Turns each "ti" list element into a TroubleItem by passing it to a new TroubleItemParser, with
 * ArrayListParser collecting the results.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "ti" element becomes one TroubleItem.
 */
public class TroubleItemListParser extends ArrayListParser<TroubleItem> {

    @Override
    protected String getListElementName() {
        return "ti";
    }

    @Override
    protected TroubleItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Uses a fresh TroubleItemParser for each element.
        return new TroubleItemParser().parse(parser);
    }
}
