/*
 * Declares callbacks and holds no state, so each implementer decides how to react to each request
 * outcome. The two-factor callbacks carry the customer id and whether a new code may be requested,
 * so the implementer can continue that customer's challenge without keeping those values itself.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

/**
 * Receives the application-wide request outcomes (session, permission, version and server
 * problems, two-factor steps) that the application passes on from its request listeners.
 */
public interface AlarmDelegate {

    void notifySessionExpired();

    void notifyInsufficientPermissions();

    void notifyServerError();

    void notifyOutageReported(String outageMessage);

    void notifyVersionTooOld(String newVersionDownloadUrl);

    <T extends BaseTokenRequest> void notifyUnexpectedError(T request);

    void doRequestFinished();

    void notifyTfaError(String errorText);

    void notifyChallengeCodeRequired(int customerId, String message, boolean canRequestNewTfaCode);

    void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse response, String message, int customerId, boolean canRequestNewTfaCode);

    /**
     * SendTwoFactorCodeRequestListener passes false for automaticTfa, because its code was asked
     * for by the user.
     */
    void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse response, boolean automaticTfa);

    void notifyAccountSetupRequired(SeamlessLoginNewResponse response);
}
