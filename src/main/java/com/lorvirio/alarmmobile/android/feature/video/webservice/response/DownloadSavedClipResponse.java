package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The video file of a saved clip, read whole into memory. When the download failed the clip does
 * not exist and there are no bytes.
 */
public class DownloadSavedClipResponse extends BaseResponse
{
    private final boolean mClipExists;
    private final byte[] mRawBytes;

    public DownloadSavedClipResponse(boolean clipExists)
    {
        this(clipExists, null);
    }

    public DownloadSavedClipResponse(boolean clipExists, byte[] rawBytes)
    {
        mClipExists = clipExists;
        mRawBytes = rawBytes;
    }

    public boolean getClipExists()
    {
        return mClipExists;
    }

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    /**
     * Video bytes are far too large to keep in the response cache.
     */
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
