/*
 * Fills one FanMode from the m and d attributes of the current element, without reading children
 * or moving the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.FanMode;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FanModeItemParser extends BaseParser<FanMode> {
    @Override
    protected FanMode doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final FanMode response = new FanMode();

        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(FanMode response, XmlPullParser parser) {
        // Both values go through Integer.parseInt, so text that is not a whole number throws
        // NumberFormatException.
        response.setMode(Integer.parseInt(getAttributeValue(parser, null, "m", -1)));
        response.setDuration(Integer.parseInt(getAttributeValue(parser, null, "d", -1)));
    }
}
