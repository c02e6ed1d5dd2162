/*
 * Passes the response of a two-factor challenge code submission to the application, together with
 * the message text, customer id and new-code flag captured at construction.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SubmitTwoFactorChallengeCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

public class SubmitTwoFactorChallengeCodeRequestListener extends BaseTokenRequestListener<SubmitTwoFactorChallengeCodeResponse> {

    private AlarmApplication mApplication;

    private String mMessageText;
    private int mCustomerId;
    private boolean mCanRequestNewTfaCode;

    public SubmitTwoFactorChallengeCodeRequestListener(AlarmApplication alarmApplication, SubmitTwoFactorChallengeCodeRequest request, String messageText, int customerId, boolean canRequestNewTfaCode) {
        super(alarmApplication, request);
        this.mApplication = alarmApplication;
        mMessageText = messageText;
        mCustomerId = customerId;
        mCanRequestNewTfaCode = canRequestNewTfaCode;
    }

    /**
     * Empty override, so nothing runs here when the request finishes.
     */
    @Override
    protected void doRequestFinished() {

    }

    @Override
    protected void notifyTokenValid(SubmitTwoFactorChallengeCodeResponse response) {
        // The response is forwarded without calling the base notifyTokenValid.
        mApplication.notifyTwoFactorResponseStatus(response, mMessageText, mCustomerId, mCanRequestNewTfaCode);
    }
}
