package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

/**
 * Answer to a clip donation: whether the donated clips were found and taken.
 */
public class DonateSavedClipsResponseV2 extends BaseSavedClipResponse
{
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
