package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse;

/**
 * A public link to one saved clip, the dealer's header text to share with it, and whether the
 * clip is now protected from automatic deletion (sharing protects it).
 */
public class GetShareableLinkForClipResponse extends BaseSavedClipResponse
{
    private String mAccessUrl;
    private String mDealerBrandingMessageHeader;
    private boolean mIsProtected;

    public String getAccessUrl()
    {
        return mAccessUrl;
    }

    public void setAccessUrl(String accessUrl)
    {
        mAccessUrl = accessUrl;
    }

    public String getDealerBrandingMessageHeader()
    {
        return mDealerBrandingMessageHeader;
    }

    public void setDealerBrandingMessageHeader(String dealerBrandingMessageHeader)
    {
        mDealerBrandingMessageHeader = dealerBrandingMessageHeader;
    }

    public boolean isProtected()
    {
        return mIsProtected;
    }

    public void setIsProtected(boolean isProtected)
    {
        mIsProtected = isProtected;
    }

    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
