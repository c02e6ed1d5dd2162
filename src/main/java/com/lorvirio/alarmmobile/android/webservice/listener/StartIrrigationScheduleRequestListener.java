/*
 * Turns an accepted schedule start into a polling job. The constructor keeps the controller id,
 * the schedule id and the comingFrom string, and notifyTokenValid hands them with the customer id
 * to the application's uber polling manager.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.StartIrrigationScheduleRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Starts polling the controller's schedule once the server accepted the start command.
 */
public class StartIrrigationScheduleRequestListener extends BaseModelRequestListener<BaseCommandResponse> {
    private final int mControllerId;
    /**
     * The schedule id is a string, unlike the integer controller id, and is passed through
     * untouched.
     */
    private final String mScheduleId;
    private final String mComingFrom;

    public StartIrrigationScheduleRequestListener(StartIrrigationScheduleRequest request, AlarmApplication application, int controllerId, String scheduleId, String comingFrom) {
        super(request, application);
        mControllerId = controllerId;
        mScheduleId = scheduleId;
        mComingFrom = comingFrom;
    }

    @Override
    protected void notifyTokenValid(BaseCommandResponse response) {
        mApplication.getUberPollingManager().startPollingStartIrrigationScheduleController(getCustomerId(), mControllerId, mScheduleId, mComingFrom);
    }
}
