package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCommandResponse;

/**
 * Outcome of a thermostat command (mode, set points or fan): whether it was accepted, plus any
 * error message.
 */
public class SetThermostatModeResponse extends BaseCommandResponse {

    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void setSuccess(final boolean success) {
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
