/*
 * Adapts the business hour part of a dashboard reply into an event history response, so code that
 * expects a GetEventHistoryResponse can use it. The constructor copies the history items and token
 * status into the inherited fields and keeps the filter type as the one extra field, which equals
 * and hashCode add on top of the parent's comparison.
 */
package com.lorvirio.alarmmobile.android.feature.businesshour.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEventHistoryResponse;

public class GetBusinessHourEventHistoryResponse extends GetEventHistoryResponse
{

    private int mBusinessHourEventFilterType;

    /**
     * Reads everything from the dashboard response once, at construction; later changes to that
     * dashboard object are not seen here.
     */
    public GetBusinessHourEventHistoryResponse(final GetDashboardResponse getDashboardResponse) {
        mBusinessHourEventFilterType = getDashboardResponse.getBusinessHourEventFilterType();
        setHistoryItems(getDashboardResponse.getBusinessHourEventHistoryItems());
        setTokenStatus(getDashboardResponse.getTokenStatus());
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        // The exact class check means an instance never equals a plain GetEventHistoryResponse
        // that has the same items.
        if (o == null || GetBusinessHourEventHistoryResponse.class != o.getClass()) return false;
        if (!super.equals(o))
        {
            return false;
        }
        final GetBusinessHourEventHistoryResponse that = (GetBusinessHourEventHistoryResponse) o;
        return mBusinessHourEventFilterType == that.mBusinessHourEventFilterType;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // The filter type is folded into the parent's hash with the usual 31 multiplier, which
        // keeps hashCode consistent with equals.
        result = 31 * result + mBusinessHourEventFilterType;
        return result;
    }

    public int getBusinessHourEventFilterType() {
        return mBusinessHourEventFilterType;
    }
}
