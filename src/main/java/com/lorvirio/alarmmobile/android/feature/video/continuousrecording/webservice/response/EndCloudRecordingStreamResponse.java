package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Response to EndCloudRecordingStreamRequest.
 */
public class EndCloudRecordingStreamResponse extends BaseResponse {
    private boolean mHasError;
    private String mError;

    /**
     * Reports only the flag set by setHasError. A non-null error message alone does not make this
     * return true.
     */
    public boolean hasError() {
        return mHasError;
    }

    public void setHasError(final boolean hasError) {
        mHasError = hasError;
    }

    /**
     * Returns the API error message. Only set when {@linkplain EndCloudRecordingStreamResponse#hasError()} is true.
     */
    public String getError() {
        return mError;
    }

    public void setError(final String error) {
        mError = error;
    }
}
