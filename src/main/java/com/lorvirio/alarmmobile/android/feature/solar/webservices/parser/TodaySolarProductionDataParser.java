/*
 * Reads today's solar production figures from the attributes of the current element into a
 * TodaySolarProductionData. The figures are total production, current output, a response status
 * value, and the text units for energy and power.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.TodaySolarProductionData;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TodaySolarProductionDataParser extends BaseParser<TodaySolarProductionData> {
    @Override
    protected TodaySolarProductionData doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        TodaySolarProductionData todaySolarProductionData = new TodaySolarProductionData();
        parseAttributes(todaySolarProductionData, xpp);
        return todaySolarProductionData;
    }

    protected void parseAttributes(TodaySolarProductionData response, XmlPullParser xpp) {
        response.setTotalProductionToday(getDouble(xpp, "tp", 0D));
        // This uses the same ckwo attribute name that CurrentSolarDataParser stores as current kW
        // output.
        response.setCurrentProductionOutput(getDouble(xpp, "ckwo", 0D));
        response.setSolarResponseStatusValue(getInteger(xpp, "srs", 0));
        // The units are strings that default to empty, while the numeric values default to 0.
        response.setEnergyUnit(getString(xpp, "eu", ""));
        response.setPowerUnit(getString(xpp, "pu", ""));
    }
}
