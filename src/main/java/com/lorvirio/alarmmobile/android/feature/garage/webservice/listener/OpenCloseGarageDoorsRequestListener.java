package com.lorvirio.alarmmobile.android.feature.garage.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

/**
 * Keeps the garage door ids, target state and origin of an open or close request, so that polling can
 * follow the garage doors once the server has taken the command.
 */
public class OpenCloseGarageDoorsRequestListener extends BaseModelRequestListener<OpenCloseGarageDoorsResponse> {
    private final ArrayList<Integer> mDeviceIds;
    private final int mDesiredState;
    private final String mComingFrom;

    public OpenCloseGarageDoorsRequestListener(BaseTokenRequest request, AlarmApplication alarmApplication,
              ArrayList<Integer> deviceIds, int desiredState, String comingFrom) {
        super(request, alarmApplication);
        mDeviceIds = deviceIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    @Override
    protected void doRequestFinished() {
    }

    @Override
    protected void notifyTokenValid(OpenCloseGarageDoorsResponse response) {
        // An error message is handed on to the screens; polling starts either way.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
            super.notifyTokenValid(response);
        }
        mApplication.getUberPollingManager().startPollingGarageDoors(mDeviceIds, mDesiredState, getCustomerId(), mComingFrom);
    }
}
