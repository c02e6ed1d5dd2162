/*
 * Turns the current element into a DeviceOnNetwork holding only the device name from the "dn"
 * attribute, empty when absent; doParse creates the object and the protected parseAttributes fills
 * it.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.DeviceOnNetwork;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceOnNetworkParser extends BaseParser<DeviceOnNetwork>
{
    @Override
    protected DeviceOnNetwork doParse(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        DeviceOnNetwork device = new DeviceOnNetwork();

        parseAttributes(device, xpp);

        return device;
    }

    protected void parseAttributes(DeviceOnNetwork device, XmlPullParser xpp) throws IOException, XmlPullParserException
    {
        device.setDeviceName(getString(xpp, "dn", ""));
    }
}
