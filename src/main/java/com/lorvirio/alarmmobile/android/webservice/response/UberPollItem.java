package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * A device that uber polling keeps up to date: identified by its id within a customer's system,
 * and named for polling messages.
 */
public abstract class UberPollItem
{
    private int mId;
    private int mCustomerId;

    public int getId()
    {
        return mId;
    }

    public void setId(int id)
    {
        mId = id;
    }

    public int getCustomerId()
    {
        return mCustomerId;
    }

    public void setCustomerId(int customerId)
    {
        mCustomerId = customerId;
    }

    /**
     * The name shown to the user, for example when a command on this device timed out.
     */
    public abstract String getName();
}
