package com.lorvirio.alarmmobile.geoservices.parser;

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one fence element from its attributes: "fi" id, "fn" name, "lat" and "lng" centre, "ir"
 * inside radius and "or" outside radius in metres. Leaves the parser on the element's end tag.
 */
public class BaseGeoFenceItemParser extends BaseParser<GeoFenceItem>
{
    @Override
    protected GeoFenceItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GeoFenceItem item = new GeoFenceItem();
        parseAttributes(item, parser);
        skip(parser);
        return item;
    }

    protected void parseAttributes(GeoFenceItem response, XmlPullParser parser)
    {
        response.setFenceId(getLong(parser, "fi", -1L));
        response.setFenceName(getString(parser, "fn", ""));
        response.setCenterLatitude(getDouble(parser, "lat", 0.0));
        response.setCenterLongitude(getDouble(parser, "lng", 0.0));
        response.setInsideRadiusMeters(getInteger(parser, "ir", 0));
        response.setOutsideRadiusMeters(getInteger(parser, "or", 0));
    }
}
