package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Base of the audio commands. A command that starts polling is added to the pending commands, so
 * that polling can tell when it has been carried out.
 */
public abstract class BaseAudioCommandRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{
    private final boolean mStartPolling;

    public BaseAudioCommandRequest(int customerId, boolean startPolling)
    {
        super(customerId);
        mStartPolling = startPolling;
        setPostData("AddToPendingCommands", Boolean.toString(startPolling));
    }

    public boolean shouldStartPolling()
    {
        return mStartPolling;
    }
}
