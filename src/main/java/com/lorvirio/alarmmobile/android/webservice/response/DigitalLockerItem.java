/*
 * Groups an item's id and name with a map of its fields; getFieldsMap hands back the live map
 * rather than a copy, so callers fill or read it in place.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.HashMap;

/**
 * An item in the digital locker: its name and its fields, keyed by field id.
 */
public class DigitalLockerItem
{
    private int mItemId;
    private String mItemName;
    /**
     * Starts empty, so an item with no fields gives an empty map, not null.
     */
    private HashMap<Integer,DigitalLockerFieldItem> mFieldsMap = new HashMap<>();

    public int getItemId()
    {
        return mItemId;
    }

    public void setItemId(int itemId)
    {
        mItemId = itemId;
    }

    public String getItemName()
    {
        return mItemName;
    }

    public void setItemName(String itemName)
    {
        mItemName = itemName;
    }

    public HashMap<Integer,DigitalLockerFieldItem> getFieldsMap()
    {
        return mFieldsMap;
    }

    public void setFieldsMap(HashMap<Integer,DigitalLockerFieldItem> fieldsMap)
    {
        mFieldsMap = fieldsMap;
    }

}
