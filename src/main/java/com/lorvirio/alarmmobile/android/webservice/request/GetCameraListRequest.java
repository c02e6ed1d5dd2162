/*
 * Fetches the customer's camera list through the GetCameraList action and parses it with
 * CameraListResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCameraListRequest extends BaseTokenRequest<GetCameraListResponse>
{
    public GetCameraListRequest(int customerId)
    {
        super(customerId);
    }

    public GetCameraListRequest(int customerId, boolean hasSvrPerms)
    {
        super(customerId);

        // IncludeSVRs is only ever sent as true. When the flag is false the key is omitted, so the
        // post data matches that of the one-argument constructor.
        if (hasSvrPerms)
        {
            setPostData("IncludeSVRs", "true");
        }
    }

    @Override
    protected GetCameraListResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        CameraListResponseParser responseParser = new CameraListResponseParser();
        return responseParser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetCameraList";
    }
}
