/*
 * Fetches the customer's doorbell camera list through the GetDoorbellCameraList action and parses
 * it with DoorbellCameraListResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DoorbellCameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDoorbellCameraListRequest extends BaseTokenRequest<GetDoorbellCameraListResponse>
{
    public GetDoorbellCameraListRequest(int customerId)
    {
        super(customerId);
    }

    /**
     * Adds MaxHeight and MaxWidth as decimal text; the parameters come in the order height, then
     * width. The one-argument constructor posts neither key.
     */
    public GetDoorbellCameraListRequest(int customerId, int maxHeight, int maxWidth)
    {
        super(customerId);
        setPostData("MaxHeight", String.valueOf(maxHeight));
        setPostData("MaxWidth", String.valueOf(maxWidth));
    }

    @Override
    protected GetDoorbellCameraListResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        DoorbellCameraListResponseParser responseParser = new DoorbellCameraListResponseParser();
        return responseParser.parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "GetDoorbellCameraList";
    }
}
