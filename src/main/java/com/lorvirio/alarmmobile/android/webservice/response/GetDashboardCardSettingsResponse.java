/*
 * Carries the dashboard card settings list and the token status. It is built empty, from a
 * GetDashboardResponse or from a SetDashboardCardSettingsResponse; both non-empty constructors go
 * through one private helper so token status and list are always set together. The typed equals
 * compares lists item by item.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetDashboardCardSettingsResponse extends BaseResponse {
    private ArrayList<DashboardCardListItem> mDashboardCardSettingsList;

    public GetDashboardCardSettingsResponse() { }

    public GetDashboardCardSettingsResponse(GetDashboardResponse dashboardResponse) {
        // Stores the dashboard's list reference directly; later changes to that list show up here
        // too.
        setTokenStatusAndCardSettingsList(dashboardResponse.getTokenStatus(), dashboardResponse.getDashboardCardSettings());
    }

    public GetDashboardCardSettingsResponse(SetDashboardCardSettingsResponse getDashboardResponse) {
        setTokenStatusAndCardSettingsList(getDashboardResponse.getTokenStatus(), getDashboardResponse.getDashboardCardSettingsList());
    }

    private void setTokenStatusAndCardSettingsList(int tokenStatus, ArrayList<DashboardCardListItem> dashboardCardListItems) {
        setTokenStatus(tokenStatus);
        setDashboardCardSettingsList(dashboardCardListItems);
    }

    public ArrayList<DashboardCardListItem> getDashboardCardSettingsList() {
        return mDashboardCardSettingsList;
    }

    public void setDashboardCardSettingsList(ArrayList<DashboardCardListItem> mDashboardCardSettingsList) {
        this.mDashboardCardSettingsList = mDashboardCardSettingsList;
    }
    
    /**
     * This overloads rather than overrides equals(Object), so it runs only when the argument's
     * static type is this class; calls through an Object-typed reference do not reach it.
     */
    public boolean equals(GetDashboardCardSettingsResponse response) {
        if (response == null ) {
            return false;
        }
        else {
            // The pointers are equal and so must be the contents.
            if (this == response){
                return true;
            }
            else if (getDashboardCardSettingsList() == null || response.getDashboardCardSettingsList() == null) {
                // Two null lists count as equal, and exactly one null list as unequal.
                return getDashboardCardSettingsList() == response.getDashboardCardSettingsList();
            }
            else if (getDashboardCardSettingsList().size() != response.getDashboardCardSettingsList().size()) {
                return false;
            }
            
            // Check individual items and verify they are all the same.
            final int revalidationListCount = getDashboardCardSettingsList().size();
            // The comparison is order-sensitive: the same cards in a different order return false,
            // while equal items at every index return true.
            for (int i = 0; i < revalidationListCount; ++i) {
                if (!getDashboardCardSettingsList().get(i).equals(response.getDashboardCardSettingsList().get(i))) {
                    return false;
                }
            }
        }
        
        return true;
    }
}
