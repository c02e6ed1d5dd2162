package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

/**
 * The address the video file of one saved clip can be downloaded from. Only meaningful when the
 * clip was found.
 */
public class GetSavedClipUrlResponse extends BaseSavedClipResponse
{
    private String mClipUrl;

    public String getClipUrl()
    {
        return mClipUrl;
    }

    public void setClipUrl(String clipUrl)
    {
        mClipUrl = clipUrl;
    }

    /**
     * Clip addresses expire, so a fresh one is asked for every time.
     */
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
