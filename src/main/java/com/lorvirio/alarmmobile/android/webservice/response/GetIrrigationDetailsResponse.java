/*
 * Carries the irrigation controller list, either set directly or copied from a dashboard response
 * together with the token status. Equality and hashing depend only on that list.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * GetIrrigationDetails response object
 */
public class GetIrrigationDetailsResponse extends BaseResponse {
    private ArrayList<IrrigationControllerItem> mIrrigationControllerList;

    public GetIrrigationDetailsResponse() {
    }

    /**
     * Takes the token status and the controller items from the dashboard response by reference.
     * The response must not be null.
     */
    public GetIrrigationDetailsResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setIrrigationControllerList(response.getIrrigationControllerItems());
    }

    public ArrayList<IrrigationControllerItem> getIrrigationControllerList() {
        return mIrrigationControllerList;
    }

    public void setIrrigationControllerList(ArrayList<IrrigationControllerItem> irrigationControllerList) {
        mIrrigationControllerList = irrigationControllerList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can compare equal to this class, and null
        // returns false.
        if (!(o instanceof GetIrrigationDetailsResponse)) return false;

        GetIrrigationDetailsResponse that = (GetIrrigationDetailsResponse) o;

        return mIrrigationControllerList != null ? mIrrigationControllerList.equals(that.mIrrigationControllerList) : that.mIrrigationControllerList == null;

    }

    @Override
    public int hashCode() {
        // Returns 0 for a null list so the hash agrees with equals.
        return mIrrigationControllerList != null ? mIrrigationControllerList.hashCode() : 0;
    }
}
