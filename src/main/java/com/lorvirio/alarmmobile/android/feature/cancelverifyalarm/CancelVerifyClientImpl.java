/*
 * Client for the cancel/verify alarm card that reacts only to results of
 * GetCancelVerifyAlarmRequest. All other behaviour comes from AlarmClientImpl.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request.GetCancelVerifyAlarmRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class CancelVerifyClientImpl extends AlarmClientImpl implements AlarmClient
{
    public CancelVerifyClientImpl(final AlarmApplication application, final IRequestProcessor requestProcessor, final AlarmClientListener listener)
    {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String webserviceRequestName)
    {
        // Matches on the canonical class name, so any other request name returns false, and so
        // does a null name.
        return GetCancelVerifyAlarmRequest.class.getCanonicalName().equals(webserviceRequestName);
    }
}
