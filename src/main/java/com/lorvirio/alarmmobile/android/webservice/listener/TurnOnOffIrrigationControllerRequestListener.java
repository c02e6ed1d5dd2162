/*
 * Turns an accepted on/off command into a polling job. The constructor keeps the controller id,
 * the desired status and the comingFrom string, and notifyTokenValid hands them with the customer
 * id to the application's uber polling manager.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.TurnOnOffIrrigationControllerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Starts polling the controller's status once the server accepted the new status.
 */
public class TurnOnOffIrrigationControllerRequestListener extends BaseModelRequestListener<BaseCommandResponse> {
    private final int mControllerId;
    /**
     * Status the controller was asked to take, kept as an int and passed to the polling manager as
     * given.
     */
    private final int mDesiredStatus;
    private final String mComingFrom;

    public TurnOnOffIrrigationControllerRequestListener(TurnOnOffIrrigationControllerRequest request, AlarmApplication application, int controllerId, int desiredStatus, String comingFrom) {
        super(request, application);
        mControllerId = controllerId;
        mDesiredStatus = desiredStatus;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(BaseCommandResponse response) {
        mApplication.getUberPollingManager().startPollingTurnOnOffIrrigationController(getCustomerId(), mControllerId, mDesiredStatus, mComingFrom);
    }
}
