package com.lorvirio.alarmmobile.android.feature.thermostat.client;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.request.SetThermostatModeRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface ThermostatClient extends AlarmClient {

    /**
     * Sends a mode/set point command; polling then follows the thermostat to desiredState.
     */
    void setThermostatModeRequest(SetThermostatModeRequest request, ThermostatStateItem desiredState, int deviceID, String viewMetricLocation);
}
