/*
 * Turns each list entry into one CustomData read directly from the element's attributes, with no
 * nested parser.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive.webservice;

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "cd" element becomes one CustomData: k (key), t (type) and v (value).
 */
public class CustomDataListParser extends ArrayListParser<CustomData> {

    @Override
    protected String getListElementName() {
        return "cd";
    }

    @Override
    protected CustomData doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Missing attributes fall back to an empty key or value and a type of -1, so an entry is
        // still built when attributes are absent.
        return new CustomData(getString(parser, "k", ""), getInteger(parser, "t", -1), getString(parser, "v", ""));
    }
}
