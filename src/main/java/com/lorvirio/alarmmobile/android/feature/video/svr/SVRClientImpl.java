/*
 * A client that queues camera-list requests for the currently selected customer and reports only
 * updates for that one request type. isUpdateRelevant compares a request class's canonical name
 * with GetCameraListRequest.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class SVRClientImpl extends AlarmClientImpl implements SVRClient {

    public SVRClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // This is an exact string match. A null requestClass throws NullPointerException.
        return requestClass.equals(GetCameraListRequest.class.getCanonicalName());
    }

    @Override
    public void getCameraList(boolean includeSvr) {
        Bundle bundle = new Bundle();
        // FROM_SVR is always true here. includeSvr only affects the request itself, not this flag.
        bundle.putBoolean("FROM_SVR", true);
        queueBaseModelRequest(new GetCameraListRequest(mAlarmApplication.getSelectedCustomerId(), includeSvr), bundle);
    }
}
