package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.DeviceOnNetwork;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the "donl" list of devices already on a stored Wi-Fi network: one "don" element per device.
 */
public class DeviceOnNetworkListParser extends ArrayListParser<DeviceOnNetwork> {

    private static final String LIST_ITEM_NAME = "don";

    @Override
    protected String getListElementName() {
        return LIST_ITEM_NAME;
    }

    @Override
    protected DeviceOnNetwork doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeviceOnNetworkParser().parse(parser);
    }
}
