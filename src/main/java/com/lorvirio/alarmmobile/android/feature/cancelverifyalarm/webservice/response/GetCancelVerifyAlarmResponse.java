package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

/**
 * The alarm of the system that can still be cancelled or verified, null when there is none. It
 * comes with the dashboard, and uber polling keeps it up to date.
 */
public class GetCancelVerifyAlarmResponse extends BaseResponse {

    private CancelableAlarm mCancelableAlarm;

    public GetCancelVerifyAlarmResponse() {
    }

    public GetCancelVerifyAlarmResponse(GetDashboardResponse getDashboardResponse) {
        setTokenStatus(getDashboardResponse.getTokenStatus());
        mCancelableAlarm = getDashboardResponse.getCancelableAlarm();
    }

    public CancelableAlarm getCancelableAlarm() {
        return mCancelableAlarm;
    }

    public void setCancelableAlarm(CancelableAlarm cancelableAlarm) {
        mCancelableAlarm = cancelableAlarm;
    }
}
