package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to a request about one saved clip; tells whether the clip was found.
 */
public class BaseSavedClipResponse extends BaseResponse
{
    private boolean mSavedClipFound;

    public boolean getSavedClipFound()
    {
        return mSavedClipFound;
    }

    public void setSavedClipFound(boolean savedClipFound)
    {
        mSavedClipFound = savedClipFound;
    }

}
