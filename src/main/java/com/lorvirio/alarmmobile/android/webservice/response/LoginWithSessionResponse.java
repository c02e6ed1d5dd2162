package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Result of logging in again with the password within the current session.
 */
public class LoginWithSessionResponse extends BaseResponse
{
    private String mSessionToken;
    private int mLoginResult;

    public String getSessionToken()
    {
        return mSessionToken;
    }

    public void setSessionToken(String sessionToken)
    {
        mSessionToken = sessionToken;
    }

    public int getLoginResult()
    {
        return mLoginResult;
    }

    public void setLoginResult(int loginResult)
    {
        mLoginResult = loginResult;
    }

}
