package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Reply to starting the set-up of the audio controllers found; the set-up is then followed by polling, like other commands. It carries the common response fields; the new state comes
 * with the next audio controllers response.
 */
public class InitializeAllAudioControllersResponse extends BaseCommandResponse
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
