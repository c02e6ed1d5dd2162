/*
 * Holds the token status and the garage door list, either filled by GarageDoorsListResponseParser
 * or taken from a dashboard or doorbell-association response that already carries the doors. The
 * comparison method checks whether two responses hold equal items in the same order.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.response;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetGarageDoorsListResponse extends BaseResponse {

    private ArrayList<GarageDoorItem> mGarageDoorsList;

    public GetGarageDoorsListResponse() {
    }

    /**
     * Carries over only the token status and the door list; no other field of the dashboard
     * response is taken.
     */
    public GetGarageDoorsListResponse(GetDashboardResponse response) {
        setTokenStatus(response.getTokenStatus());
        setGarageDoorsList(response.getGarageDoorItems());
    }

    public GetGarageDoorsListResponse(GetDoorbellAssociatedItemsResponse responseDoorbellAssociation) {
        setTokenStatus(responseDoorbellAssociation.getTokenStatus());
        setGarageDoorsList(responseDoorbellAssociation.getGarageDoorItemList());
    }

    public ArrayList<GarageDoorItem> getGarageDoorsList() {
        return mGarageDoorsList;
    }

    public void setGarageDoorsList(ArrayList<GarageDoorItem> mGarageDoorsList) {
        this.mGarageDoorsList = mGarageDoorsList;
    }

    // Comparison of the garage door lists item by item
    public boolean equals(GetGarageDoorsListResponse lhs) {
        // This overloads rather than overrides Object.equals, so it runs only when the argument's
        // static type is GetGarageDoorsListResponse, and calls made through an Object-typed
        // argument do not reach it.
        if (lhs == null) {
            return false;
        } else if (this == lhs) {
            return true;
        }

        // Both lists must be non-null because size() is called on each, and the token status is
        // not compared.
        if (this.getGarageDoorsList().size() != lhs.getGarageDoorsList().size()) {
            return false;
        }
        int size = this.getGarageDoorsList().size();
        for (int i = 0; i < size; i++) {
            // Order matters, so the same doors in a different order compare unequal; for example,
            // [A, B] against [B, A] fails at index 0. Items are compared with
            // GarageDoorItem.equals.
            if (!this.getGarageDoorsList().get(i).equals(lhs.getGarageDoorsList().get(i))) {
                return false;
            }
        }
        return true;
    }

}
