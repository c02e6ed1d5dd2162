/*
 * Holds a video stream reply: a list of endpoints plus an error flag and message, all filled in
 * through setters. Before using the endpoint, check hasStreamEndpoint, or null-check the result of
 * getVideoStreamEndpoint.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class BaseVideoStreamResponse extends BaseResponse
{
    /**
     * Stored by reference as given. It stays null if no list was ever set.
     */
    private ArrayList<VideoStreamEndpoint> mStreamEndpoints;
    private boolean mHasError;
    private String mError;

    public void setStreamEndpoints(ArrayList<VideoStreamEndpoint> videoStreamEndpoints)
    {
        this.mStreamEndpoints = videoStreamEndpoints;
    }

    public boolean hasError()
    {
        return mHasError;
    }

    public void setHasError(boolean hasError)
    {
        this.mHasError = hasError;
    }

    public String getError()
    {
        return mError;
    }

    public void setError(String mError)
    {
        this.mError = mError;
    }

    public boolean hasStreamEndpoint()
    {
        // A null list and an empty list both count as having no endpoint.
        return mStreamEndpoints != null && !mStreamEndpoints.isEmpty();
    }

    public VideoStreamEndpoint getVideoStreamEndpoint()
    {
        if (hasStreamEndpoint())
        {
            // Only the first entry is returned. Later entries cannot be read through this class.
            return mStreamEndpoints.get(0);
        }
        else
        {
            return null;
        }
    }
}
