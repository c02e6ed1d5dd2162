/*
 * Builds the GetCurrentDoorbellSettings request for one device: the customer id goes to the base
 * class, the device id becomes the DeviceId post field, and
 * GetCurrentDoorbellSettingsResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetCurrentDoorbellSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks for a doorbell camera's current settings and what of them can be changed.
 */
public class GetCurrentDoorbellSettingsRequest extends BaseTokenRequest<GetCurrentDoorbellSettingsResponse>
{
    public GetCurrentDoorbellSettingsRequest(int customerId, int deviceId)
    {
        super(customerId);
        // String.valueOf writes the int in decimal, so device 1024 is sent as "1024", and a
        // negative id keeps its minus sign.
        setPostData("DeviceId", String.valueOf(deviceId));
    }

    @Override
    protected GetCurrentDoorbellSettingsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new GetCurrentDoorbellSettingsResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetCurrentDoorbellSettings";
    }
}
