/*
 * Fills a SolarWeatherNew from the current element's sr, ss, fc and ic attributes, which hold
 * sunrise, sunset, forecast and icon. All four are kept as strings, and child elements are not
 * read.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarWeatherNew;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SolarWeatherNewParser extends BaseParser<SolarWeatherNew> {
    @Override
    protected SolarWeatherNew doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SolarWeatherNew solarWeather = new SolarWeatherNew();
        parseAttributes(solarWeather, xpp);
        return solarWeather;
    }

    protected void parseAttributes(SolarWeatherNew response, XmlPullParser xpp) {
        // Each absent attribute is read as an empty string rather than causing a failure.
        response.setSunrise(getString(xpp, "sr", ""));
        response.setSunset(getString(xpp, "ss", ""));
        response.setForecast(getString(xpp, "fc", ""));
        response.setIcon(getString(xpp, "ic", ""));
    }
}
