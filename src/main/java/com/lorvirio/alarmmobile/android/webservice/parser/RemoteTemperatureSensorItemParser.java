/*
 * Reads one remote temperature sensor from the attributes of the current start tag into a
 * RemoteTemperatureSensorItem. There are no child elements and no call that advances the parser.
 * RemoteTemperatureSensorItemListParser creates one of these for each list element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RemoteTemperatureSensorItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RemoteTemperatureSensorItemParser extends BaseParser<RemoteTemperatureSensorItem>
{
    @Override
    protected RemoteTemperatureSensorItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        RemoteTemperatureSensorItem response = new RemoteTemperatureSensorItem();
        parseAttributes(response, parser);
        return response;
    }


    protected void parseAttributes(RemoteTemperatureSensorItem response, XmlPullParser parser)
    {
        // The three id reads here, did, pdid and cid, each pass -1 as the third argument.
        response.setDeviceId(getInteger(parser, "did", -1));
        response.setDescription(getString(parser, "desc", ""));
        response.setIsPaired(getBoolean(parser, "paired", false));
        response.setPairedDeviceId(getInteger(parser, "pdid", -1));
        response.setIsInMalfunction(getBoolean(parser, "mal", false));
        // temp and step are the only floating-point reads; step passes 1.0 as its third argument
        // while temp passes 0.0.
        response.setCurrentTempConverted(getDouble(parser, "temp", 0.0));
        response.setStepValue(getDouble(parser, "step", 1.0));
        response.setTemperatureIsOutsideOfThreshold(getBoolean(parser, "iott", false));
        response.setUpdateCommandWasSent(getBoolean(parser, "ucws", false));
        response.setCustomerId(getInteger(parser, "cid", -1));
        response.setHasRealValue(getBoolean(parser, "hrv", false));
    }

}
