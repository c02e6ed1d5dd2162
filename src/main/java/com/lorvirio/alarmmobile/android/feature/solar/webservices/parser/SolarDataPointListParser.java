/*
 * Supplies ArrayListParser with the element name to collect and a per-element reader. Each element
 * is read by a fresh SolarDataPointParser, so no parser state is shared between points.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarDataPoint;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "sdp" element becomes one SolarDataPoint.
 */
public class SolarDataPointListParser extends ArrayListParser<SolarDataPoint> {

    @Override
    protected String getListElementName() {
        return "sdp";
    }

    @Override
    protected SolarDataPoint doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SolarDataPointParser().parse(parser);
    }
}
