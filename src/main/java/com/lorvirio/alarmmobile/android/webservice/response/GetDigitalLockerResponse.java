package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The items the customer keeps in the digital locker.
 */
public class GetDigitalLockerResponse extends BaseResponse
{
    private ArrayList<DigitalLockerItem> mItemList = new ArrayList<>();

    public ArrayList<DigitalLockerItem> getItemList()
    {
        return mItemList;
    }

    public void setItemList(ArrayList<DigitalLockerItem> itemList)
    {
        mItemList = itemList;
    }

}
