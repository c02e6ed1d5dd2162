package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The PDF of a bill or payment, as bytes.
 */
public class GetTransactionPdfResponse extends BaseBillingResponse
{
    private byte[] mRawBytes;

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        mRawBytes = rawBytes;
    }

    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
