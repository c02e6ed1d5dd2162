/*
 * Builds the request for one device's recording events between two UTC times. The constructor
 * passes the customer and device IDs to the base class, posts the start and end strings unchanged,
 * and adds two exclude flags written as "true" or "false". doParseXml reads the reply with a new
 * GetContinuousRecordingEventsResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.parser.GetContinuousRecordingEventsResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Concrete instance of a BaseDeviceIdTokenRequest that sends an GetContinuousRecordingEventsRequest.
 */
public class GetContinuousRecordingEventsRequest extends BaseDeviceIdTokenRequest<GetContinuousRecordingEventsResponse> {

    public GetContinuousRecordingEventsRequest(int customerId, int deviceId, String startTime, String endTime,
                                               boolean excludeCloudRecording, boolean excludeSDCardRecording) {
        super(customerId, deviceId);
        // The times are not formatted or checked here, so callers must supply strings in the form
        // the server expects.
        setPostData("StartTimeUtc", startTime);
        setPostData("EndTimeUtc", endTime);
        setPostData("ExcludeCloudRecording", String.valueOf(excludeCloudRecording));
        setPostData("ExcludeSDCardRecording", String.valueOf(excludeSDCardRecording));
    }

    @Override
    protected GetContinuousRecordingEventsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetContinuousRecordingEventsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetContinuousRecordingEvents";
    }
}
