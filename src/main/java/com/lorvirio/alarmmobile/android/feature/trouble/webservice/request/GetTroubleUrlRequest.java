/*
 * Builds the token-authenticated request that asks for a trouble URL for one device and trouble
 * condition. Its XML reply is turned into a GetTroubleUrlResponse by a new
 * GetTroubleUrlResponseParser each time.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.request;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.GetTroubleUrlResponseParser;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTroubleUrlRequest extends BaseTokenRequest<GetTroubleUrlResponse>
{
    /**
     * All three values go into the post data as strings. The trouble condition value is sent under
     * the TroubleType key, and Utils converts the dark-mode flag into the ui-preferences value.
     */
    public GetTroubleUrlRequest(final int customerId, final int deviceId, final int troubleConditionTypeEnum, final boolean isDarkMode)
    {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TroubleType", Integer.toString(troubleConditionTypeEnum));
        setPostData("ui-preferences", Utils.getUIPreferencesQueryParam(isDarkMode));
    }

    @Override
    protected GetTroubleUrlResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetTroubleUrlResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetTroubleUrl";
    }
}
