/*
 * Builds the request that lists a customer's continuous recording devices. The three booleans
 * become separate post fields, each written as "true" or "false" by String.valueOf. The reply is
 * parsed by a new GetContinuousRecordingDeviceListResponseParser under the action
 * "GetContinuousRecordingDeviceList".
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.GetContinuousRecordingDeviceListResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseTokenRequest that sends an GetContinuousRecordingDeviceListRequest.
 */
public class GetContinuousRecordingDeviceListRequest extends BaseTokenRequest<GetContinuousRecordingDeviceListResponse> {

    public GetContinuousRecordingDeviceListRequest(int customerId,
            boolean excludeSVRs, boolean excludeCloudRecording, boolean excludeSDCardRecording) {
        // Only the customer ID goes to the base class; no device ID is involved, since this call
        // covers every device of the customer.
        super(customerId);
        setPostData("ExcludeSVRs", String.valueOf(excludeSVRs));
        // The excludeCloudRecording argument is sent under the key "ExcludeContinuousRecording",
        // which does not match the parameter's name.
        setPostData("ExcludeContinuousRecording", String.valueOf(excludeCloudRecording));
        setPostData("ExcludeSDCardRecording", String.valueOf(excludeSDCardRecording));
    }

    @Override
    protected GetContinuousRecordingDeviceListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetContinuousRecordingDeviceListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetContinuousRecordingDeviceList";
    }
}
