/*
 * Builds a CurrentSolarData from the attributes of the current XML element only: current kW
 * output, current kW consumption and a solar response status value. Child elements are not read.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.CurrentSolarData;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CurrentSolarDataParser extends BaseParser<CurrentSolarData> {
    @Override
    protected CurrentSolarData doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        CurrentSolarData currentSolarData = new CurrentSolarData();
        parseAttributes(currentSolarData, xpp);
        return currentSolarData;
    }

    protected void parseAttributes(CurrentSolarData response, XmlPullParser xpp) {
        // Each value falls back to 0 when its attribute is absent, so a bare element yields all
        // zeros.
        response.setCurrentKwOutput(getDouble(xpp, "ckwo", 0D));
        response.setCurrentKwConsumption(getDouble(xpp, "ckwc", 0D));
        response.setSolarResponseStatusValue(getInteger(xpp, "srs", 0));
    }
}
