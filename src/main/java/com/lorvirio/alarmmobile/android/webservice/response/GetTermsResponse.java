package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The terms and conditions of paying by the app.
 */
public class GetTermsResponse extends BaseBillingResponse
{
    private String mTermsAndConditions;

    public String getTermsAndConditions()
    {
        return mTermsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions)
    {
        mTermsAndConditions = termsAndConditions;
    }

}
