package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The panic buttons of the selected system, taken from the dashboard and cached on their own so
 * that the panic screens can read them.
 */
public class PanicItemListResponse extends BaseResponse
{
    private ArrayList<PanicItem> mPanicItemList;

    public PanicItemListResponse()
    {
        mPanicItemList = new ArrayList<>();
    }

    public PanicItemListResponse(GetDashboardResponse response)
    {
        setTokenStatus(response.getTokenStatus());
        setPanicItemList(response.getPanicItems());
    }

    public ArrayList<PanicItem> getPanicItemList()
    {
        return mPanicItemList;
    }

    public void setPanicItemList(ArrayList<PanicItem> panicItemList)
    {
        mPanicItemList = panicItemList;
    }
}
