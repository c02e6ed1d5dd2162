/*
 * Turns an accepted rain delay command into a polling job. The constructor keeps the controller
 * id, the delay length and the comingFrom string, and notifyTokenValid hands them with the
 * customer id to the application's uber polling manager.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SetIrrigationRainDelayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Starts polling the controller's rain delay once the server accepted the new duration.
 */
public class SetIrrigationRainDelayRequestListener extends BaseModelRequestListener<BaseCommandResponse> {
    private final int mControllerId;
    /**
     * Delay length in seconds, passed unchanged to the polling manager.
     */
    private final int mDurationSeconds;
    private final String mComingFrom;

    public SetIrrigationRainDelayRequestListener(SetIrrigationRainDelayRequest request, AlarmApplication application, int controllerId, int durationSeconds, String comingFrom) {
        super(request, application);
        mControllerId = controllerId;
        mDurationSeconds = durationSeconds;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(BaseCommandResponse response) {
        mApplication.getUberPollingManager().startPollingSetRainDelayIrrigationController(getCustomerId(), mControllerId, mDurationSeconds, mComingFrom);
    }
}
