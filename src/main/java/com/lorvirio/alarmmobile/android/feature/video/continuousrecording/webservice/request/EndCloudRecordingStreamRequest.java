/*
 * Builds the request that ends a cloud recording stream for one device. The constructor gives the
 * customer and device IDs to the base class and adds the device kind, the stream token and the
 * application ID as post fields. getAction names the server action, and doParseXml hands the reply
 * to a new EndCloudRecordingStreamResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.EndCloudRecordingStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.EndCloudRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseDeviceIdTokenRequest that sends an EndCloudRecordingStreamRequest.
 */
public class EndCloudRecordingStreamRequest extends BaseDeviceIdTokenRequest<EndCloudRecordingStreamResponse> {

    public EndCloudRecordingStreamRequest(int customerId, int deviceId, ContinuousVideoDeviceEnum forDevice,
                                          String vpnToken, String applicationId) {
        super(customerId, deviceId);

        // forDevice must not be null, because getStringValue is called on it directly. The token
        // and app ID are posted as given.
        setPostData("ForDevice", forDevice.getStringValue());
        setPostData("Token", vpnToken);
        setPostData("AppId", applicationId);
    }

    @Override
    protected EndCloudRecordingStreamResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EndCloudRecordingStreamResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "EndContinuousRecordingStream";
    }
}
