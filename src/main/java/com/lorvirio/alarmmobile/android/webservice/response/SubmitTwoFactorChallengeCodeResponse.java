package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Result of submitting a two-factor code: the two-factor status (0 accepted, 1 and 4 wrong code,
 * 2 locked out, 3 the process failed), the message to show and the phone number to call when
 * locked out.
 */
public class SubmitTwoFactorChallengeCodeResponse extends BaseResponse
{
    private int mTwoFactorStatus;
    private String mMessage;
    private String mPhoneNumber;

    public int getTwoFactorStatus()
    {
        return mTwoFactorStatus;
    }

    public void setTwoFactorStatus(int twoFactorStatus)
    {
        mTwoFactorStatus = twoFactorStatus;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public String getPhoneNumber()
    {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        mPhoneNumber = phoneNumber;
    }

}
