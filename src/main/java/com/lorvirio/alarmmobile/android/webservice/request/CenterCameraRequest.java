/*
 * Sends a CenterCamera action for the device with the given MAC address, along with an x and y
 * coordinate pair posted as decimal text. The reply is parsed with CenterCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CenterCameraResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CenterCameraRequest extends BaseTokenRequest<CenterCameraResponse>
{

    public CenterCameraRequest(int customerId, String macAddress, int xCoordinate, int yCoordinate)
    {
        super(customerId);

        setPostData("MacAddress", macAddress);
        // Coordinates are posted as plain integers; for example, x 320 becomes "320", and negative
        // values keep their minus sign.
        setPostData("XCoordinate", Integer.toString(xCoordinate));
        setPostData("YCoordinate", Integer.toString(yCoordinate));
    }

    @Override
    protected CenterCameraResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        CenterCameraResponseParser responseParser = new CenterCameraResponseParser();
        return responseParser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "CenterCamera";
    }

}
