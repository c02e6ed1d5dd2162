/*
 * Handles the server's reply to a reader open or close command. A reply with an error message goes
 * through the base listener's handling. A clean reply instead starts polling of the same readers
 * toward the requested state.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

/**
 * Keeps the reader ids, target state and origin of an open or close request so that polling can
 * follow up once the server answers.
 */
public class OpenCloseReaderRequestListener extends BaseModelRequestListener<OpenCloseReaderResponse> {

    /**
     * The caller's list is kept by reference and passed on to the polling manager as it is.
     */
    private final ArrayList<Integer> mReaderIds;
    private final int mDesiredState;
    private final String mComingFrom;

    public OpenCloseReaderRequestListener(BaseTokenRequest request, AlarmApplication alarmApplication,
                                          ArrayList<Integer> readerIds, int desiredState, String comingFrom) {
        super(request, alarmApplication);
        mReaderIds = readerIds;
        mDesiredState = desiredState;
        mComingFrom = comingFrom;
    }

    /**
     * Left empty, so nothing extra happens when the request finishes.
     */
    @Override
    protected void doRequestFinished() {
    }

    @Override
    protected void notifyTokenValid(OpenCloseReaderResponse response) {
        // A null or empty error message counts as no error.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage())) {
            super.notifyTokenValid(response);
            return;
        }
        // On success the base notifyTokenValid is not called, so the model delegates hear nothing
        // from this reply and the polling manager takes over.
        mApplication.getUberPollingManager().startPollingReaders(mReaderIds, mDesiredState, getCustomerId(), mComingFrom);
    }
}
