/*
 * Holds the ButterflyMX ReaderItem list for one customer. The list is filled by the request's
 * parser through setReaderItems, or copied, together with the token status, from a dashboard
 * response or a doorbell associated items response. equals and hashCode look only at the reader
 * list.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.response;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The ButterflyMX intercom readers of a customer.
 */
public class GetButterflyMXReadersListResponse extends BaseResponse {

    /**
     * Null until set. The constructors and setter keep the list they are given as it is, so later
     * changes to that list show here.
     */
    private ArrayList<ReaderItem> mReaderItems;

    public GetButterflyMXReadersListResponse() {
    }

    /**
     * Takes the intercom readers the dashboard carries.
     */
    public GetButterflyMXReadersListResponse(GetDashboardResponse getDashboardResponse) {
        setTokenStatus(getDashboardResponse.getTokenStatus());
        setReaderItems(getDashboardResponse.getButterflyMXReaderItems());
    }

    /**
     * Works like the dashboard constructor, but takes the token status and reader list from a
     * doorbell associated items response.
     */
    public GetButterflyMXReadersListResponse(GetDoorbellAssociatedItemsResponse getDoorbellAssociatedItemsResponse) {
        setTokenStatus(getDoorbellAssociatedItemsResponse.getTokenStatus());
        setReaderItems(getDoorbellAssociatedItemsResponse.getButterflyMXReaderItemList());
    }

    public ArrayList<ReaderItem> getReaderItems() {
        return mReaderItems;
    }

    public void setReaderItems(ArrayList<ReaderItem> readerItems) {
        mReaderItems = readerItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Only the reader list is compared, so responses with different token status still count
        // as equal; two null lists are equal.
        return Objects.equals(mReaderItems, ((GetButterflyMXReadersListResponse) o).mReaderItems);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null list hashes to 0, otherwise the list's own hash is used.
        return mReaderItems != null ? mReaderItems.hashCode() : 0;
    }
}
