package com.lorvirio.alarmmobile.android.tv.web.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The code shown on the TV for signing in from a phone or browser: the code, the path of the
 * page that takes it, and how long it stays valid.
 */
public class CodeBasedLoginInfoResponse extends BaseResponse {

    private String mVerificationCode;
    private String mVerificationUrl;
    private int mExpiresInSeconds;

    public String getVerificationCode() {
        return mVerificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        mVerificationCode = verificationCode;
    }

    public String getVerificationUrl() {
        return mVerificationUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        mVerificationUrl = verificationUrl;
    }

    public int getExpiresInSeconds() {
        return mExpiresInSeconds;
    }

    public void setExpiresInSeconds(int expiresInSeconds) {
        mExpiresInSeconds = expiresInSeconds;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
