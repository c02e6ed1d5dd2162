package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.SetThermostatModeResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

/**
 * Starts polling the thermostat once the command is accepted, so the screens show the desired
 * state until the thermostat reports it.
 */
public class SetThermostatModeRequestListener extends BaseModelRequestListener<SetThermostatModeResponse> {

    private final int mThermostatId;
    private final ThermostatStateItem mDesiredState;
    private final String mComingFrom;

    public SetThermostatModeRequestListener(BaseTokenRequest<SetThermostatModeResponse> request, AlarmApplication appInstance,
                                            int thermostatId, ThermostatStateItem desiredState, String comingFrom) {
        super(request, appInstance);
        mThermostatId = thermostatId;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void doRequestFinished() {
        // Nothing to do here; polling reports the outcome.
    }

    @Override
    protected void notifyTokenValid(SetThermostatModeResponse response) {
        mApplication.getUberPollingManager().startPollingThermostat(mThermostatId, mDesiredState, getCustomerId(), mComingFrom);
    }
}
