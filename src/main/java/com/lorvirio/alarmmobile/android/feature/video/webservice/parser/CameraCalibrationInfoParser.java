/*
 * Builds a CameraCalibrationInfo from the attributes of the "cci" element the parser is on, with
 * no child elements read.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.CameraCalibrationInfo;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "cci" element of a camera: whether it can be calibrated and when it last was. A
 * missing date leaves no date.
 */
public class CameraCalibrationInfoParser extends BaseParser<CameraCalibrationInfo> {
    private static final String ATTRIBUTE_CAN_CALIBRATE = "cc";
    private static final String ATTRIBUTE_LAST_CALIBRATION_DATE = "lcd";

    @Override
    protected CameraCalibrationInfo doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        CameraCalibrationInfo info = new CameraCalibrationInfo();
        // Attributes are read straight from the current element, and no response element is
        // walked.
        parseAttributes(info, xmlPullParser);
        return info;
    }

    protected void parseAttributes(CameraCalibrationInfo info, XmlPullParser xmlPullParser) {
        // A missing "cc" attribute reads as not calibratable.
        info.setCanCalibrateCamera(getBoolean(xmlPullParser, ATTRIBUTE_CAN_CALIBRATE, false));
        info.setLastCalibrationDate(getString(xmlPullParser, ATTRIBUTE_LAST_CALIBRATION_DATE, ""));
    }
}
