package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.HashMap;

/**
 * The Wi-Fi values to provision a camera with (SSID, password, encryption, static network
 * settings...), each under its provisioning enum. Installation commands replace their payload
 * wildcards with these values.
 */
public class WifiProvisionItem
{
    private final HashMap<Integer, String> mItems = new HashMap<>();

    /**
     * Stores the value under the enum, replacing any value it had.
     */
    public void addItem(Integer itemId, String value)
    {
        mItems.put(itemId, value);
    }

    /**
     * @return the value stored under the enum, or null if none is.
     */
    public String getItem(Integer itemId)
    {
        return mItems.get(itemId);
    }

    /**
     * Adds every value of the other item, through addItem so that subclasses can adjust them.
     */
    public void update(WifiProvisionItem other)
    {
        for (Integer itemId : other.mItems.keySet())
        {
            addItem(itemId, other.mItems.get(itemId));
        }
    }

    public void clearAll()
    {
        mItems.clear();
    }
}
