/*
 * Starts water valve polling when the open/close request returns a valid response. The valve ids,
 * desired state and origin tag come from the constructor, not from anything read from the
 * response.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.util.ArrayList;

public class OpenCloseWaterValvesRequestListener extends BaseModelRequestListener<OpenCloseWaterValvesResponse> {

    private ArrayList<Integer> mWaterValveIds;

    private int mDesiredState;

    private String mComingFrom;

    public OpenCloseWaterValvesRequestListener(OpenCloseWaterValvesRequest request, AlarmApplication application,
                                               ArrayList<Integer> waterValveIds, int desiredState, String comingFrom) {
        super(request, application);
        mWaterValveIds = waterValveIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    /**
     * Empty override, so nothing runs here when the request finishes.
     */
    @Override
    protected void doRequestFinished() {
    }

    @Override
    protected void notifyTokenValid(OpenCloseWaterValvesResponse response) {
        // The base notifyTokenValid is not called before polling starts.
        mApplication.getUberPollingManager().startPollingWaterValves(mWaterValveIds, mDesiredState, getCustomerId(), mComingFrom);
    }
}
