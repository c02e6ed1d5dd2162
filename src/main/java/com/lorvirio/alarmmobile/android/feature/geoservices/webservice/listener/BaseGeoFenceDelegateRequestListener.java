package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.geoservices.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.geoservices.request.BaseGeoFenceRequest;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * AlarmMobile specific implementation of
 * {@link BaseGeoFenceRequestListener}.
 *
 * @param <T> The type of the BaseGeoFenceResponse.
 */
public class BaseGeoFenceDelegateRequestListener<T extends BaseGeoFenceResponse> extends
        BaseGeoFenceRequestListener<T> {

    private AlarmApplication mApplication;
    private Bundle mExtraData;

    /**
     * Constructs the BaseGeoFenceDelegateRequestListener.
     *
     * @param request The request.
     * @param appInstance The AlarmApplication instance.
     * @param extraData {@link Bundle} containing extra data to be passed to the listener.
     */
    public BaseGeoFenceDelegateRequestListener(final BaseGeoFenceRequest<T> request, AlarmApplication appInstance, Bundle extraData) {
        mApplication = appInstance;
        mExtraData = extraData;

        // This writes into the caller's Bundle, and every notify call below receives that same
        // Bundle. A null extraData throws here. getCanonicalName is null for anonymous or local
        // request classes.
        mExtraData.putString("REQUEST_CLASS", request.getClass().getCanonicalName());
    }

    @Override
    protected void notifySuccess(T response) {
        // Success, authentication failure and HTTP failure all go to the application with the
        // extra data, so receivers can tell which request class reported.
        mApplication.notifyGeoFenceDelegateSuccess(response, mExtraData);
    }

    @Override
    protected void notifyAuthenticationFailure(T response) {
        mApplication.notifyGeoFenceDelegateAuthenticationFailure(response, mExtraData);
    }

    @Override
    public void notifyHttpRequestFailed() {
        mApplication.notifyGeoFenceHttpRequestFailed(mExtraData);
    }

}
