/*
 * Forwards a poll request's callbacks to the UberPollingManager given at construction, so the
 * manager can act on valid responses and on error signals.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.webservice.request.UberPollRequest;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollResponse;

public class UberPollRequestListener extends BaseModelRequestListener<UberPollResponse> {

    private final UberPollingManager mUberPollingManager;

    public UberPollRequestListener(UberPollRequest request, AlarmApplication application, UberPollingManager uberPollingManager) {
        super(request, application);
        this.mUberPollingManager = uberPollingManager;
    }

    @Override
    protected void notifyTokenValid(UberPollResponse response) {
        // Forwarded directly, without calling the base implementation.
        mUberPollingManager.notifyTokenValid(response);
    }

    @Override
    protected void notifyUnexpectedError() {
        // Base handling runs first, then the manager is told.
        super.notifyUnexpectedError();
        mUberPollingManager.notifyUnexpectedError();
    }

    @Override
    protected void notifyServerError() {
        super.notifyServerError();
        mUberPollingManager.notifyServerError();
    }

    @Override
    public void notifyOutageReported(String message) {
        // An outage is reported to the manager as an unexpected error, after the base has handled
        // the message.
        super.notifyOutageReported(message);
        mUberPollingManager.notifyUnexpectedError();
    }

    @Override
    public void addExtraData(String key, boolean value) {
        super.addExtraData(key, value);
    }
}
