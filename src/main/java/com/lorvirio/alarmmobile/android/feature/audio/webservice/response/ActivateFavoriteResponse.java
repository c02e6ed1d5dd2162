package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Reply to playing a favorite on zones. It carries the common response fields; the new state comes
 * with the next audio controllers response.
 */
public class ActivateFavoriteResponse extends BaseResponse
{
    /**
     * A command reply holds no audio state, so it is not kept in the response cache.
     */
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
