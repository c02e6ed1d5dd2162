/*
 * Builds the request for a continuous recording stream of one device over a time window. The start
 * time, end time and device kind are always posted. Resolution and quality are posted only when
 * they are not null, so callers can leave either one out. The reply is parsed by a new
 * GetContinuousRecordingStreamResponseParser under the action "GetContinuousRecordingStream".
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.GetContinuousRecordingStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseDeviceIdTokenRequest that sends an GetContinuousRecordingStreamRequest.
 */
public class GetContinuousRecordingStreamRequest extends BaseDeviceIdTokenRequest<GetContinuousRecordingStreamResponse> {

    public GetContinuousRecordingStreamRequest(int customerId, int deviceId, String startTime, String endTime,
                                               String resolution, CameraResolutionEnum quality, ContinuousVideoDeviceEnum forDevice) {
        super(customerId, deviceId);

        setPostData("StartTimeUtc", startTime);
        setPostData("EndTimeUtc", endTime);
        // A null resolution leaves out the "Resolution" field entirely instead of sending an empty
        // value; quality follows the same rule below.
        if (resolution != null) {
            setPostData("Resolution", resolution);
        }
        if (quality != null) {
            setPostData("Quality", quality.getStringValue());
        }
        // Unlike resolution and quality, forDevice has no null check, so passing null makes the
        // constructor throw NullPointerException.
        setPostData("ForDevice", forDevice.getStringValue());
    }

    @Override
    protected GetContinuousRecordingStreamResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetContinuousRecordingStreamResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetContinuousRecordingStream";
    }
}
