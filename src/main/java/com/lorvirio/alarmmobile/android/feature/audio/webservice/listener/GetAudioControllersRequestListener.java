package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;

/**
 * Hands the controllers to the model delegates. A forced refresh only asked the controllers for
 * their state, so polling then follows until the refreshed state has come in.
 */
public class GetAudioControllersRequestListener extends BaseModelRequestListener<GetAudioControllersResponse>
{
    private final boolean mForceRefresh;

    public GetAudioControllersRequestListener(GetAudioControllersRequest request, AlarmApplication application, boolean forceRefresh)
    {
        super(request, application);
        mForceRefresh = forceRefresh;
    }

    @Override
    protected void notifyTokenValid(GetAudioControllersResponse response)
    {
        super.notifyTokenValid(response);
        if (mForceRefresh)
        {
            mApplication.getUberPollingManager().startPollingRefreshedAudioDevices(getCustomerId());
        }
    }
}
