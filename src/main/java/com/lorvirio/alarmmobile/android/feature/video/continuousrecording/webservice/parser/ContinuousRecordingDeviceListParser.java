/*
 * Supplies ArrayListParser with the item name "crd" and reads each item with a
 * ContinuousRecordingDeviceParser, so device parsing stays in that class.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingDevice;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "crdl" list: one "crd" element per continuous recording device.
 */
public class ContinuousRecordingDeviceListParser extends ArrayListParser<ContinuousRecordingDevice> {

    @Override
    protected ContinuousRecordingDevice doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is created per item, so no instance state carries from one device to the
        // next.
        return new ContinuousRecordingDeviceParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "crd";
    }
}
