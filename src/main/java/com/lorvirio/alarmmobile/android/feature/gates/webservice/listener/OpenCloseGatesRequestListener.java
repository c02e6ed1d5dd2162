package com.lorvirio.alarmmobile.android.feature.gates.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.OpenCloseGatesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

/**
 * Keeps the gate ids, target state and origin of an open or close request, so that polling can
 * follow the gates once the server has taken the command.
 */
public class OpenCloseGatesRequestListener extends BaseModelRequestListener<OpenCloseGatesResponse> {
    private final ArrayList<Integer> mDeviceIds;
    private final int mDesiredState;
    private final String mComingFrom;

    public OpenCloseGatesRequestListener(BaseTokenRequest request, AlarmApplication alarmApplication,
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
    protected void notifyTokenValid(OpenCloseGatesResponse response) {
        // An error message is handed on to the screens; polling starts either way.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
            super.notifyTokenValid(response);
        }
        mApplication.getUberPollingManager().startPollingGates(mDeviceIds, mDesiredState, getCustomerId(), mComingFrom);
    }
}
