package com.lorvirio.alarmmobile.android.tv.web.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Whether the TV's code has been used to sign in yet; once it has, the seamless login token the
 * TV signs in with.
 */
public class VerifyCodeBasedLoginResponse extends BaseResponse {

    private String mSeamlessLoginToken;
    private boolean mIsCodeExpired;

    /**
     * Null or empty until someone has signed in with the code.
     */
    public String getSeamlessLoginToken() {
        return mSeamlessLoginToken;
    }

    public void setSeamlessLoginToken(String seamlessLoginToken) {
        mSeamlessLoginToken = seamlessLoginToken;
    }

    public boolean isCodeExpired() {
        return mIsCodeExpired;
    }

    public void setCodeExpired(boolean codeExpired) {
        mIsCodeExpired = codeExpired;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
