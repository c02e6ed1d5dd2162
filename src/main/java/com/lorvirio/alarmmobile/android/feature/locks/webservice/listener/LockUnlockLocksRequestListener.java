/*
 * Handles the reply to a lock or unlock request: it may hand the reply to the base listener's
 * handling, then starts polling the given locks toward the desired state. The lock ids, desired
 * state and origin string are kept from construction only to pass to the polling manager.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.response.LockUnlockLocksResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;

public class LockUnlockLocksRequestListener extends BaseModelRequestListener<LockUnlockLocksResponse> {
    private ArrayList<Integer> mLockIds;
    private int mDesiredState;
    private String mComingFrom;

    public LockUnlockLocksRequestListener(BaseTokenRequest request,
                                          AlarmApplication alarmApplication, ArrayList<Integer> lockIds, int desiredState, String comingFrom) {
            super(request, alarmApplication);

            mLockIds = lockIds;
            mDesiredState = desiredState;
            mComingFrom = comingFrom;
    }

    /**
     * Nothing extra runs when the request finishes.
     */
    @Override
    protected void doRequestFinished() {

    }

    @Override
    protected void notifyTokenValid(LockUnlockLocksResponse response) {
        // The base handling runs only when the reply carries a non-empty error message; polling
        // below starts either way, so a reply with an error still begins polling the locks.
        if (!BaseStringUtils.isNullOrEmpty(response.getErrorMessage()))
        {
            super.notifyTokenValid(response);
        }
        mApplication.getUberPollingManager().startPollingLocks(mLockIds, mDesiredState, getCustomerId(), mComingFrom);
    }
}
