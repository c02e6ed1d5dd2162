/*
 * Reacts to the server's reply when it starts setting up all audio controllers: once the base
 * class has handled a valid response, the app's polling manager starts set-up polling for the
 * request's customer.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.InitializeAllAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

/**
 * Once the server has started setting up the controllers found, polling follows the set-up until
 * it ends.
 */
public class InitializeAllAudioControllersRequestListener extends BaseModelRequestListener<InitializeAllAudioControllersResponse>
{
    public InitializeAllAudioControllersRequestListener(InitializeAllAudioControllersRequest request, AlarmApplication application)
    {
        super(request, application);
    }

    /**
     * An empty override, so the base class's work at the end of a request is not done for this
     * one.
     */
    @Override
    protected void doRequestFinished()
    {
    }

    @Override
    protected void notifyTokenValid(InitializeAllAudioControllersResponse response)
    {
        super.notifyTokenValid(response);
        mApplication.getUberPollingManager().startPollingInitializeAudioControllers(getCustomerId());
    }
}
