/*
 * Collects GeoFenceItem objects for the base ArrayListParser. Unlike the gates list parser, the
 * element name is fixed at "gf", with no constructor to change it. Each element is read by a new
 * GeoFenceItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A list of geofences, one "gf" element each.
 */
public class GeoFenceItemListParser extends ArrayListParser<GeoFenceItem> {

    @Override
    protected String getListElementName() {
        return "gf";
    }

    @Override
    protected GeoFenceItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GeoFenceItemParser().parse(parser);
    }
}
