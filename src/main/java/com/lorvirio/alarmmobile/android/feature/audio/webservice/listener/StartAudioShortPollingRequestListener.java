/*
 * Switches the app's polling manager to short audio-controller polling for the request's customer
 * once the server accepts the start-short-polling request with a valid token.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Once the server polls the audio controllers often, the app polls along to show the changes.
 */
public class StartAudioShortPollingRequestListener extends BaseModelRequestListener<BaseResponse>
{
    public StartAudioShortPollingRequestListener(StartStopShortPollingAudioControllersRequest request, AlarmApplication application)
    {
        super(request, application);
    }

    /**
     * An empty override: the base class's finishing step is skipped for this request.
     */
    @Override
    protected void doRequestFinished()
    {
    }

    @Override
    protected void notifyTokenValid(BaseResponse response)
    {
        // Only polling starts here; the base class's notifyTokenValid is not called for this
        // response.
        mApplication.getUberPollingManager().startPollingShortAudioControllers(getCustomerId());
    }
}
