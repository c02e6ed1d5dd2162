/*
 * Holds the outcome of an arming command sent for partitions: a success flag and an error message,
 * both stored by the setters and returned unchanged by the overridden accessors of the base
 * command response.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

public class SendArmingCommandForPartitionsResponse extends BaseCommandResponse {

    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(final boolean success) {
        this.mSuccess = success;
    }

    @Override
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void setErrorMessage(final String errorMessage) {
        this.mErrorMessage = errorMessage;
    }
}
