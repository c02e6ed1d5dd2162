/*
 * Holds the list of action sets together with the token status from BaseResponse. It can be built
 * empty, or from a dashboard response. Lookup and removal are done by action-set id with linear
 * scans.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetActionSetsResponse extends BaseResponse {

    private ArrayList<ActionSet> mActionSets;

    public GetActionSetsResponse() { }

    /**
     * Copies the token status and takes the dashboard's own list object rather than a copy.
     */
    public GetActionSetsResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setActionSets(dashboardResponse.getActionSets());
    }

    public void setActionSets(ArrayList<ActionSet> actionSets) {
        mActionSets = actionSets;
    }

    public ArrayList<ActionSet> getActionSets() {
        return mActionSets;
    }

    /**
     * Builds a new list and swaps it in instead of removing in place, so a list obtained earlier
     * from getActionSets keeps its old contents. Every entry with a matching id is dropped.
     * Example: ids [3, 5, 3] with id 3 leave [5]. A null list makes the loop throw
     * NullPointerException.
     */
    public void removeActionSet(final long id) {
        ArrayList<ActionSet> newArrayList = new ArrayList<ActionSet>();
        for (ActionSet set : mActionSets) {
            if (set.getActionSetId() != id) {
                newArrayList.add(set);
            }
        }
        mActionSets = newArrayList;
    }

    /**
     * Returns at the first matching id and returns false for an empty list. A null list throws
     * here as well.
     */
    public boolean containsActionSet(final long id) {
        for (ActionSet set : mActionSets) {
            if (set.getActionSetId() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || GetActionSetsResponse.class != o.getClass()) return false;

        GetActionSetsResponse that = (GetActionSetsResponse) o;

        // Equality depends only on the action sets, not on the token status.
        return !(mActionSets != null ? !mActionSets.equals(that.mActionSets) : that.mActionSets != null);

    }

    @Override
    public int hashCode() {
        return mActionSets != null ? mActionSets.hashCode() : 0;
    }
}
