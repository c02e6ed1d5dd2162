/*
 * Turns an accepted stop-watering command into a polling job by handing the customer id,
 * controller id and comingFrom string to the application's uber polling manager.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.StopIrrigationWateringRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Starts polling the controller's watering once the server accepted the stop command.
 */
public class StopIrrigationWateringRequestListener extends BaseModelRequestListener<BaseCommandResponse> {
    private final int mControllerId;
    private final String mComingFrom;

    public StopIrrigationWateringRequestListener(StopIrrigationWateringRequest request, AlarmApplication application, int controllerId, String comingFrom) {
        super(request, application);
        mControllerId = controllerId;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(BaseCommandResponse response) {
        // Unlike the other irrigation listeners here, no desired value is sent, so only the
        // customer and the controller say what to poll.
        mApplication.getUberPollingManager().startPollingStopWateringIrrigationController(getCustomerId(), mControllerId, mComingFrom);
    }
}
