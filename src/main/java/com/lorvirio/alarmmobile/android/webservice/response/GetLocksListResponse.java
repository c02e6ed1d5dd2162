/*
 * Holds a lock list and on-demand code info. It is built from setters or from either a dashboard
 * or a doorbell-associated-items response. Both of those constructors copy only the token status
 * and the locks.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;

import java.util.ArrayList;

public class GetLocksListResponse
        extends BaseResponse {
    private ArrayList<LockItem> mLocksList;
    private OnDemandCodeInfo mOnDemandCodeInfo;

    public GetLocksListResponse() {
    }

    public GetLocksListResponse(GetDashboardResponse response){
        setTokenStatus(response.getTokenStatus());
        setLocksList(response.getLockItems());
    }

    public GetLocksListResponse(GetDoorbellAssociatedItemsResponse response){
        setTokenStatus(response.getTokenStatus());
        setLocksList(response.getLockItemList());
    }

    public ArrayList<LockItem> getLocksList() {
        return mLocksList;
    }

    public void setLocksList(ArrayList<LockItem> mLocksList) {
        this.mLocksList = mLocksList;
    }

    public OnDemandCodeInfo getOnDemandCodeInfo() {
        return mOnDemandCodeInfo;
    }

    public void setOnDemandCodeInfo(OnDemandCodeInfo onDemandCodeInfo) {
        mOnDemandCodeInfo = onDemandCodeInfo;
    }

    /**
     * This overloads equals rather than overriding it, so it runs only when the argument's static
     * type is GetLocksListResponse. Both lock lists must be non-null, since their sizes are read
     * directly. Locks are compared pairwise by index, so the same locks in a different order count
     * as unequal.
     */
    public boolean equals(GetLocksListResponse other) {
        if(other == null) {
            return false;
        }

        if(this == other) {
            return true;
        }

        if(getLocksList().size() != other.getLocksList().size()) {
            return false;
        }

        for (int i = 0; i < getLocksList().size(); i++) {
            if(!getLocksList().get(i).equals(other.getLocksList().get(i))) {
                return false;
            }
        }

        // Two null code infos count as equal, while one null and one set count as unequal.
        if((getOnDemandCodeInfo() != null) && (other.getOnDemandCodeInfo() != null)){
            return getOnDemandCodeInfo().equals(other.getOnDemandCodeInfo());
        }else if((getOnDemandCodeInfo() == null) && (other.getOnDemandCodeInfo() == null)){
            return true;
        }else {
            return false;
        }
    }
}
