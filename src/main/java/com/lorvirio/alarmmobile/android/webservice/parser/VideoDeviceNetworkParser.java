/*
 * Copies five string attributes of the current element into a new VideoDeviceNetwork. No child
 * elements or text are read, and the parser keeps no state between calls.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoDeviceNetwork;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a camera's static network settings ("snc") from its attributes.
 */
public class VideoDeviceNetworkParser extends BaseParser<VideoDeviceNetwork>
{
    @Override
    protected VideoDeviceNetwork doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        VideoDeviceNetwork network = new VideoDeviceNetwork();
        // Each field gets an empty string as its default, so a missing attribute yields "" rather
        // than null.
        network.setIpAddress(getString(parser, "ip", ""));
        network.setSubnetMask(getString(parser, "sm", ""));
        network.setGateway(getString(parser, "gw", ""));
        network.setDns1(getString(parser, "dns1", ""));
        network.setDns2(getString(parser, "dns2", ""));
        return network;
    }
}
