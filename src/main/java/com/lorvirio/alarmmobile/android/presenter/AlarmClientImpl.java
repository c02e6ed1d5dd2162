/*
 * Base client that sits between a presenter and the request layer. It queues requests on the
 * request processor and, as a ModelDelegate registered with the application, receives model
 * callbacks that it forwards one to one to its AlarmClientListener. Callbacks arrive only between
 * registerAsDelegate and unregisterFromDelegates; AlarmPresenterImpl calls these in attachView and
 * detachView. Subclasses add request methods and decide isUpdateRelevant.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

public abstract class AlarmClientImpl implements AlarmClient, ModelDelegate {

    protected AlarmApplication mAlarmApplication;
    protected IRequestProcessor mRequestProcessor;
    /**
     * The listener that receives every forwarded callback; AlarmNoPresenterImpl passes itself
     * here.
     */
    protected AlarmClientListener mAlarmClientListener;

    /**
     * Only stored here, for subclasses to read; AlarmPresenterImpl.onViewCreated fills it from the
     * view.
     */
    protected String mViewMetricLocation;

    public AlarmClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClientListener listener) {
        mAlarmApplication = alarmApplication;
        mRequestProcessor = requestProcessor;
        mAlarmClientListener = listener;
    }


    @Override
    public void registerAsDelegate() {
        mAlarmApplication.addModelDelegate(this);
    }

    @Override
    public void unregisterFromDelegates() {
        mAlarmApplication.removeModelDelegate(this);
    }

    /**
     * Plain request path: the caller's listener gets the result directly, and no default model
     * listener or Bundle is involved.
     */
    public <T> void queueBaseRequest(BaseRequest<T> request, RequestListener<T> listener) {
        request.setListener(listener);
        mRequestProcessor.queueRequest(request);
    }

    /**
     * Every overload ends in the four-argument form. A missing Bundle becomes an empty one and a
     * missing listener becomes null, which selects the default listener.
     */
    @Override
    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request) {
        queueBaseModelRequest(request, new Bundle());
    }

    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, Bundle requestData) {
        queueBaseModelRequest(request, requestData, null);
    }

    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request, BaseModelRequestListener<T> listener) {
        queueBaseModelRequest(request, new Bundle(), listener);
    }

    public <T extends BaseResponse> void queueBaseModelRequest(BaseTokenRequest<T> request,
                                                               Bundle extraData,
                                                               BaseModelRequestListener<T> listener) {
        // With no listener, a BaseModelRequestListener is built from the request, the application
        // and extraData. A caller-supplied listener is used as is, and extraData is then not
        // passed anywhere.
        if (listener == null) {
            request.setListener(new BaseModelRequestListener<T>(request, mAlarmApplication, extraData));
        } else {
            request.setListener(listener);
        }

        // The listener is set before queueing so that the processor already sees it when it
        // handles the request.
        mRequestProcessor.queueRequest(request);
    }

    /**
     * The callbacks from here on only rename and forward to the listener; any filtering has to
     * happen in the listener.
     */
    @Override
    public void handlePollingStarted(Bundle requestData) {
        mAlarmClientListener.onPollingStarted(requestData);
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T responseObject, Bundle requestData) {
        mAlarmClientListener.onUpdate(responseObject, requestData);
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T responseObject, Bundle requestData) {
        mAlarmClientListener.onUberPollingSucceeded(responseObject, requestData);
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T responseObject, Bundle requestData) {
        mAlarmClientListener.onUberPollingTimeout(responseObject, requestData);
    }

    @Override
    public void doRequestFinished(Bundle requestData) {
        mAlarmClientListener.onRequestFinished(requestData);
    }

    @Override
    public void onRetryDialogCanceled(String requestClassName) {
        mAlarmClientListener.onRetryDialogCanceled(requestClassName);
    }

    @Override
    public void onRetryDialogConfirmed(String requestClassName) {
        mAlarmClientListener.onRetryDialogConfirmed(requestClassName);
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        mAlarmClientListener.onNoConnection(request);
    }

    @Override
    public void setViewMetricLocation(String viewMetricLocation) {
        mViewMetricLocation = viewMetricLocation;
    }
}
