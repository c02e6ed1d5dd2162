package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the device list ("dl") of a GetDeviceList response, one "di" element per device.
 */
public class DeviceItemListParser extends ArrayListParser<DeviceItem>
{
    @Override
    protected DeviceItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new DeviceItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "di";
    }
}
