package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;

/**
 * The endpoint of a recorded (cloud) stream, with the error flag and message of
 * BaseVideoStreamResponse, and the token and application id that the stream was opened with,
 * which its EndCloudRecordingStreamRequest must send back. A stream endpoint is only good for one
 * playback, so it is not cached.
 */
public class GetContinuousRecordingStreamResponse extends BaseVideoStreamResponse {
    private String mToken;
    private String mAppId;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
