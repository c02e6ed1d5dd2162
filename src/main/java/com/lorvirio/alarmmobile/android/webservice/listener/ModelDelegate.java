package com.lorvirio.alarmmobile.android.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Receives the model's notifications for the requests it finds relevant. Every callback but
 * handleNoConnection and the retry dialog ones carries the request's extra data, whose
 * "REQUEST_CLASS" entry is what isUpdateRelevant is asked about.
 */
public interface ModelDelegate {

    /**
     * @param requestClass the canonical class name of the request the notification is about.
     * @return whether this delegate wants notifications for that request.
     */
    boolean isUpdateRelevant(String requestClass);

    <T extends BaseResponse> void handleUpdate(T response, Bundle extraData);

    <T extends BaseTokenRequest> void handleNoConnection(T request);

    void handlePollingStarted(Bundle extraData);

    <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraData);

    <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData);

    void doRequestFinished(Bundle extraData);

    void onRetryDialogConfirmed(String requestClass);

    void onRetryDialogCanceled(String requestClass);
}
