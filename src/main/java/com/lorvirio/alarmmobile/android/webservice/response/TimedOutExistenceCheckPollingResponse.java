package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A poll that waited for devices to appear (such as initializing all irrigation or audio
 * controllers) and timed out for the given customer.
 */
public class TimedOutExistenceCheckPollingResponse
{
    private int mCustomerId;

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }

}
