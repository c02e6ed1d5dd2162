/*
 * Builds a request for one customer and one device that asks the server to end a live stream, sent
 * under the action name "EndLiveStream". The device id goes to the base request. Only the target
 * device kind is added as a post field, and the reply is parsed into an EndLiveStreamResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.EndLiveStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndLiveStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EndLiveStreamRequest extends BaseDeviceIdTokenRequest<EndLiveStreamResponse>
{
    public EndLiveStreamRequest(int customerId, int deviceId, LiveVideoDeviceEnum forDevice)
    {
        super(customerId, deviceId);

        // Sends the enum's string value. A null forDevice throws here, before the request exists.
        setPostData("ForDevice", forDevice.getStringValue());
    }

    @Override
    protected EndLiveStreamResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        return new EndLiveStreamResponseParser().parse(xpp);
    }

    @Override
    protected String getAction()
    {
        return "EndLiveStream";
    }
}
