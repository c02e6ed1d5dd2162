/*
 * Holds one server flag saying whether the session is valid; it reads false until
 * setSessionIsValid is called.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Whether the current session is still valid.
 */
public class ValidateSessionResponse extends BaseResponse
{
    private boolean mSessionIsValid;

    public boolean getSessionIsValid()
    {
        return mSessionIsValid;
    }

    public void setSessionIsValid(boolean sessionIsValid)
    {
        mSessionIsValid = sessionIsValid;
    }

}
