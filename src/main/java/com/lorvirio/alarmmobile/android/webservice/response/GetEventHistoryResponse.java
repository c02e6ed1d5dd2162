/*
 * Wraps the event history item list from a response, with value equality based only on that list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetEventHistoryResponse extends BaseResponse {
    private ArrayList<EventHistoryItem> mHistoryItems;

    public ArrayList<EventHistoryItem> getHistoryItems() {
        return mHistoryItems;
    }

    public void setHistoryItems(ArrayList<EventHistoryItem> historyItems) {
        mHistoryItems = historyItems;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GetEventHistoryResponse that = (GetEventHistoryResponse) o;

        // Two responses with null lists are equal, and a null list never equals a non-null one.
        return mHistoryItems != null ? mHistoryItems.equals(that.mHistoryItems) : that.mHistoryItems == null;

    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, matching the null case in equals.
        return mHistoryItems != null ? mHistoryItems.hashCode() : 0;
    }
}
