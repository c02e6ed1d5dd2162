/*
 * Reads one chart point from the current element's yv and xv attributes into a SolarDataPoint.
 * Both values are kept as strings, not numbers.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarDataPoint;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SolarDataPointParser extends BaseParser<SolarDataPoint> {
    @Override
    protected SolarDataPoint doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SolarDataPoint solarDataPoint = new SolarDataPoint();
        parseAttributes(solarDataPoint, xpp);
        return solarDataPoint;
    }

    protected void parseAttributes(SolarDataPoint response, XmlPullParser xpp) {
        // A missing attribute yields an empty string, so callers that parse a number from it must
        // handle that case.
        response.setYValue(getString(xpp, "yv", ""));
        response.setXValue(getString(xpp, "xv", ""));
    }
}
