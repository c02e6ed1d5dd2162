/*
 * Holds the list of reader items from a reader-list request, plus the token status that is set
 * through setTokenStatus. The empty constructor is used by the parser. Two further constructors
 * build the response from a dashboard response or a doorbell associated-items response by copying
 * their token status and reader list. Equality and hash code depend only on the reader list.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetReadersListResponse extends BaseResponse
{
    /**
     * Stays null until setReaderItems or one of the copying constructors assigns it, and
     * getReaderItems returns it as is.
     */
    private ArrayList<ReaderItem> mReaderItems;

    public GetReadersListResponse()
    {
    }

    /**
     * GetDashboardResponse already has the reader items we need. Copy these into our response.
     */
    public GetReadersListResponse(GetDashboardResponse getDashboardResponse)
    {
        setTokenStatus(getDashboardResponse.getTokenStatus());
        setReaderItems(getDashboardResponse.getReaderItems());
    }

    /**
     * Like the dashboard constructor, stores whatever list getReaderItemList returns, without
     * making a copy here.
     */
    public GetReadersListResponse(GetDoorbellAssociatedItemsResponse getDoorbellAssociatedItemsResponse)
    {
        setTokenStatus(getDoorbellAssociatedItemsResponse.getTokenStatus());
        setReaderItems(getDoorbellAssociatedItemsResponse.getReaderItemList());
    }

    public ArrayList<ReaderItem> getReaderItems()
    {
        return mReaderItems;
    }

    public void setReaderItems(ArrayList<ReaderItem> readerItems)
    {
        mReaderItems = readerItems;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        GetReadersListResponse that = (GetReadersListResponse) o;

        // Only mReaderItems is compared, so two responses with equal lists but different token
        // status are equal; two null lists also count as equal.
        return mReaderItems != null ? mReaderItems.equals(that.mReaderItems) : that.mReaderItems == null;

    }

    @Override
    public int hashCode()
    {
        // A null list hashes to 0, consistent with equals treating two null lists as equal.
        return mReaderItems != null ? mReaderItems.hashCode() : 0;
    }
}
