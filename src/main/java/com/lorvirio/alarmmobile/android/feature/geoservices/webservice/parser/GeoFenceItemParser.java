/*
 * Fills a geofence item from XML attributes: base attributes first, then the integer customer id.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.geoservices.parser.BaseGeoFenceItemParser;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import org.xmlpull.v1.XmlPullParser;

/**
 * AlarmMobile implementation of
 * {@link BaseGeoFenceItemParser}.
 */
public class GeoFenceItemParser extends BaseGeoFenceItemParser {

    protected void parseAttributes(GeoFenceItem response, XmlPullParser parser) {
        // A missing or non-numeric ci makes parseInt throw NumberFormatException after the base
        // attributes are already set.
        super.parseAttributes(response, parser);

        // ci = CustomerId
        int customerId = Integer.parseInt(parser.getAttributeValue(null, "ci"));
        response.setCustomerId(customerId);
    }

}
