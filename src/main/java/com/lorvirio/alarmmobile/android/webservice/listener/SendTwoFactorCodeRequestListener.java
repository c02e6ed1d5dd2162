package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.SendTwoFactorCodeRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

/**
 * Passes the result of asking for a new two-factor code to the application. The code was asked
 * for by the user, so the result is not an automatic one.
 */
public class SendTwoFactorCodeRequestListener extends BaseTokenRequestListener<SendTwoFactorCodeResponse> {
    private final AlarmApplication mApplication;

    public SendTwoFactorCodeRequestListener(AlarmApplication alarmApplication, SendTwoFactorCodeRequest request) {
        super(alarmApplication, request);
        mApplication = alarmApplication;
    }

    @Override
    protected void notifyTokenValid(SendTwoFactorCodeResponse response) {
        mApplication.notifyTwoFactorCodeResponseStatus(response, false);
    }
}
