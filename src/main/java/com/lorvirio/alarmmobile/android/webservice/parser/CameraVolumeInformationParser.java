/*
 * Reads a volume descriptor from the attributes of the current element, taking the default,
 * minimum and maximum values from v, miv and mav. doParse neither loops nor advances the parser,
 * so the caller's loop continues from the same element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraVolumeInformation;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraVolumeInformationParser extends BaseParser<CameraVolumeInformation> {

    @Override
    protected CameraVolumeInformation doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        CameraVolumeInformation cameraVolumeInformation = new CameraVolumeInformation();

        parseAttributes(cameraVolumeInformation, xmlPullParser);
        return cameraVolumeInformation;
    }

    protected void parseAttributes(CameraVolumeInformation response, XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        // Each value falls back to 1.0 when absent, so a bare element yields default, minimum and
        // maximum all equal to 1.0.
        response.setDefaultValue(getFloat(xmlPullParser, "v", 1.0f));
        response.setMinValue(getFloat(xmlPullParser, "miv", 1.0f));
        response.setMaxValue(getFloat(xmlPullParser, "mav", 1.0f));
    }
}
