/*
 * Thermostat client built on AlarmClientImpl that decides which finished requests matter to it and
 * sends thermostat mode changes. isUpdateRelevant matches a request's canonical class name against
 * the thermostat list request, and against the dashboard request only when the constructor flag
 * allows it. setThermostatModeRequest logs the change, attaches a listener, then queues the
 * request on the inherited processor.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.client;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.SetThermostatModeRequestListener;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.ThermostatsListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class ThermostatClientImpl extends AlarmClientImpl implements ThermostatClient
{
    /**
     * Set once in the constructor; when false, dashboard request updates are reported as not
     * relevant.
     */
    private boolean mShouldReceiveDashboardUpdates;

    public ThermostatClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener, boolean shouldReceiveDashboardUpdates)
    {
        super(alarmApplication, requestProcessor, listener);
        mShouldReceiveDashboardUpdates = shouldReceiveDashboardUpdates;
    }

    public boolean isUpdateRelevant(String className)
    {
        // className must be non-null, since equals is called on it. Example: DashboardRequest's
        // canonical name yields true only when the flag is set; any other name yields false.
        if (className.equals(ThermostatsListRequest.class.getCanonicalName()))
        {
            return true;
        }

        if (mShouldReceiveDashboardUpdates
                && className.equals(DashboardRequest.class.getCanonicalName()))
        {
            return true;
        }

        return false;
    }

    public void setThermostatModeRequest(SetThermostatModeRequest request,
                                         ThermostatStateItem desiredState,
                                         int deviceID,
                                         String viewMetricLocation)
    {
        ADCAnalyticsUtilsActions.logThermostatEvent(desiredState, viewMetricLocation);

        // The listener carries the device ID, desired state and metric location, and is attached
        // before the request is queued.
        request.setListener(new SetThermostatModeRequestListener(
                request,
                mAlarmApplication,
                deviceID,
                desiredState,
                viewMetricLocation));

        mRequestProcessor.queueRequest(request);
    }
}
