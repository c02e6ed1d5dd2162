/*
 * Listener for thermostat list requests that, once the token is valid, starts polling the
 * temperature sensor IDs it was given for the current customer.
 */
package com.lorvirio.alarmmobile.android.feature.temperaturesensors;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.util.ArrayList;

public class TemperatureSensorsRequestListener extends BaseModelRequestListener<GetThermostatsListResponse> {
    private ArrayList<Integer> mThermostatSensorsIds;

    public TemperatureSensorsRequestListener(BaseTokenRequest<GetThermostatsListResponse> request, AlarmApplication application,
                                             ArrayList<Integer> thermostatSensorsIds){
        super(request,application);
        mThermostatSensorsIds = thermostatSensorsIds;
    }

    @Override
    protected void notifyTokenValid(GetThermostatsListResponse response) {
        // The response body is not read here; only the stored ID list and the customer ID are
        // passed to the polling manager.
        mApplication.getUberPollingManager().startPollingTemperatureSensors(mThermostatSensorsIds, getCustomerId());
    }
}
