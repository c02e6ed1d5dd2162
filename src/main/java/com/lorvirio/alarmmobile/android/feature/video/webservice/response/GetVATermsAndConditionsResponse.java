package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Whether the customer has accepted the video analytics terms, which clip donation needs. The
 * answer is cached and read back from the cache.
 */
public class GetVATermsAndConditionsResponse extends BaseResponse
{
    private boolean mHasAcceptedTerms;

    public boolean getHasAcceptedTerms()
    {
        return mHasAcceptedTerms;
    }

    public void setHasAcceptedTerms(boolean hasAcceptedTerms)
    {
        mHasAcceptedTerms = hasAcceptedTerms;
    }
}
