package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Answer to a request that ends two-way audio on a device: only the common response fields.
 */
public class EndFullDuplexReponse extends BaseResponse
{
    /**
     * The answer describes a one-off action, so it is not cached.
     */
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
