/*
 * Handles the outcome of a seamless login and keeps the latest successful response for callers. On
 * success it stores the response, persists multi-system access data when legal agreements were
 * accepted, and sets the session token. It then either asks the application for a challenge code
 * or hands the login info to the subclass. Lockout, bad credentials and error all route to the
 * subclass's single failure hook.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

public abstract class  SeamlessLoginRequestListener extends BaseLoginRequestListener<SeamlessLoginNewResponse> {
    public SeamlessLoginRequestListener() {
        mLastResponse = null;
    }

    /**
     * Carries the previous listener's last response over, so a replacement listener still reports
     * it.
     */
    public SeamlessLoginRequestListener(SeamlessLoginRequestListener oldListener) {
        mLastResponse = oldListener.mLastResponse;
    }

    public SeamlessLoginNewResponse getLastResponse() {
        return mLastResponse;
    }

    public void clearLastResponse() {
        mLastResponse = null;
    }

    @Override
    protected void doLoginSuccess(SeamlessLoginNewResponse response) {
        // Stored first, so getLastResponse returns it on the challenge-code path too; the failure
        // paths leave it unchanged.
        mLastResponse = response;

        AlarmMobile application = AlarmMobile.getApplicationInstance();

        //if accepted legal agreements, persist the multi-system access data
        if (response.hasAcceptedLegalAgreements()) {
            new MultiSystemAccessManager().persist(
                    response.getDefaultCustomerId(), response.getCustomerPermissions(), response.getEnterpriseProperties());
        }
        // Save the session token before the calls below
        application.getRequestProcessor().setSessionToken(response.getSessionToken());

        // When a challenge code is required, this method does not call finishSeamlessLogin; only
        // the application is notified, with the customer id, instruction text and new-code flag.
        if (response.isChallengeCodeRequired()) {
            application.notifyChallengeCodeRequired(response.getDefaultCustomerId(), response.getTfaInstructionsText(), response.canRequestNewTfaCode());
        } else {
            finishSeamlessLogin(response.getCustomerLoginInfo());
        }
    }

    @Override
    protected void doLockedOut() {
        doSeamlessLoginFailure();
    }

    @Override
    protected void doLoginBadCredentials() {
        doSeamlessLoginFailure();
    }

    @Override
    protected void doLoginError() {
        doSeamlessLoginFailure();
    }

    protected abstract void finishSeamlessLogin(CustomerLoginInfo customerLoginInfo);

    protected abstract void doSeamlessLoginFailure();

    protected SeamlessLoginNewResponse mLastResponse;
}
