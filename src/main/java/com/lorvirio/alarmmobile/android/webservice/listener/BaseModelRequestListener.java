/*
 * Token listener for model requests that sends valid responses to the application's model
 * delegates. Each response is tagged with a Bundle of extra data holding the request class name
 * and customer id, and the same Bundle goes with the finish call.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class BaseModelRequestListener<T extends BaseResponse> extends BaseTokenRequestListener<T> {
    protected AlarmApplication mApplication;
    protected Bundle mExtraData;

    public BaseModelRequestListener(BaseTokenRequest<T> request, AlarmApplication appInstance) {
        // Starts from an empty Bundle. When a caller passes its own Bundle, the constructor writes
        // into it, so any existing REQUEST_CLASS and CUSTOMER_ID entries are overwritten.
        this(request, appInstance, new Bundle());
    }

    public BaseModelRequestListener(BaseTokenRequest<T> request, AlarmApplication appInstance, Bundle extraData) {
        super(appInstance, request);
        mApplication = appInstance;
        mExtraData = extraData;

        mExtraData.putString("REQUEST_CLASS", request.getClass().getCanonicalName());
        mExtraData.putInt("CUSTOMER_ID", request.getCustomerId());
    }

    @Override
    protected void notifyTokenValid(T response) {
        mApplication.notifyModelDelegates(response, mExtraData);
    }

    @Override
    protected void doRequestFinished() {
        mApplication.doRequestFinished(mExtraData);
    }

    @Override
    public String getRequestClassName() {
        return mExtraData.getString("REQUEST_CLASS");
    }

    /**
     * Subclasses can add boolean flags that travel with the response to the model delegates and to
     * doRequestFinished.
     */
    protected void addExtraData(String key, boolean value) {
        mExtraData.putBoolean(key, value);
    }

    protected int getCustomerId() {
        // The -1 default applies only when the entry is absent, and the constructor always writes
        // it.
        return mExtraData.getInt("CUSTOMER_ID", -1);
    }
}
