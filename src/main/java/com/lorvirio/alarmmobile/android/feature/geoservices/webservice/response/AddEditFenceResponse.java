/*
 * Holds the outcome of a fence add or edit call in its own two fields and overrides the base
 * success and error accessors to use them; the flag reads false and the message null until a
 * setter runs.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class AddEditFenceResponse extends BaseResponse {

    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setSuccess(boolean value) {
        mSuccess = value;
    }

    @Override
    public void setErrorMessage(String value) {
        mErrorMessage = value;
    }

}
