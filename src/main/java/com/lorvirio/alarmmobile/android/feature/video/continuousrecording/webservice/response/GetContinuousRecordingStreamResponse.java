package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;

/**
 * The endpoint of a recorded (cloud) stream, with the error flag and message of
 * BaseVideoStreamResponse. A stream endpoint is only good for one playback, so it is not cached.
 */
public class GetContinuousRecordingStreamResponse extends BaseVideoStreamResponse {

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
