/*
 * Builds one DeviceItem from the current device element: first its attributes, then its nested
 * device-type list through DeviceTypesListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceItemParser extends BaseParser<DeviceItem> {
    @Override
    protected DeviceItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        final DeviceItem response = new DeviceItem();

        // Attributes must be read while the parser still sits on this element's start tag, because
        // the nested list parser moves the parser on.
        parseAttributes(response, parser);
        response.setDeviceTypes(new DeviceTypesListParser().parse(parser));

        return response;
    }

    protected void parseAttributes(final DeviceItem response, final XmlPullParser parser) {
        // did, dp and dt go through Integer.parseInt, so an absent attribute (null) or non-numeric
        // text throws NumberFormatException. dd is stored as read and may be null.
        response.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        response.setDeviceDescription(parser.getAttributeValue(null, "dd"));
        response.setDevicePartition(Integer.parseInt(parser.getAttributeValue(null, "dp")));
        response.setDeviceType(Integer.parseInt(parser.getAttributeValue(null, "dt")));
    }
}
