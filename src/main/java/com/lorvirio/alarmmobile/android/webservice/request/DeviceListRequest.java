/*
 * Builds the GetDeviceList request, which sends only the customer id handed to the base class and
 * turns the reply XML into a GetDeviceListResponse through DeviceListResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeviceListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for the devices of the customer's system.
 */
public class DeviceListRequest extends BaseTokenRequest<GetDeviceListResponse>
{
    public DeviceListRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * A new parser is made on each call, so no parse state carries over from one reply to the
     * next.
     */
    @Override
    protected GetDeviceListResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new DeviceListResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetDeviceList";
    }
}
