package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The model side of a presenter: queues its requests and passes model updates to its listener
 * while registered.
 */
public interface AlarmClient {

    /**
     * What a client tells its presenter about the model.
     */
    interface AlarmClientListener {

        void onPollingStarted(Bundle requestData);

        <T extends BaseTokenRequest> void onNoConnection(T request);

        <T extends BaseResponse> void onUpdate(T responseObject, Bundle requestData);

        <T extends BaseResponse> void onUberPollingSucceeded(T responseObject, Bundle requestData);

        <T extends BaseResponse> void onUberPollingTimeout(T responseObject, Bundle requestData);

        void onRequestFinished(Bundle requestData);

        void onRetryDialogCanceled(String requestClassName);

        void onRetryDialogConfirmed(String requestClassName);
    }

    void registerAsDelegate();

    void unregisterFromDelegates();

    <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request);

    void setViewMetricLocation(String viewMetricLocation);
}
