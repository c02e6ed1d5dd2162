/*
 * Keeps a shade command's outcome in its own fields behind the BaseCommandResponse accessors;
 * until the setters run, success reads false and the error message reads null.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Outcome of a shade open/close command: whether it was accepted, plus any error message.
 */
public class OpenCloseShadesResponse extends BaseCommandResponse {

    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(final boolean success) {
        // Stored here and not in the base class, so only these fields are read back by the
        // getters.
        mSuccess = success;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setErrorMessage(final String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
