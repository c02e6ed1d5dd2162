/*
 * Wraps a list of shade items as a response object. The list is either filled through
 * setShadesList or taken from a dashboard response's shade items. With the no-argument
 * constructor, the list stays null until it is set.
 */
package com.lorvirio.alarmmobile.android.feature.shades.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetShadesListResponse extends BaseResponse {
    private ArrayList<ShadeItem> mShadeList;

    public GetShadesListResponse() {

    }

    public GetShadesListResponse(GetDashboardResponse response) {
        mShadeList = response.getShadeItems();
    }

    public void setShadesList(ArrayList<ShadeItem> shadesList) {
        mShadeList = shadesList;
    }

    public ArrayList<ShadeItem> getShadesList() {
        return mShadeList;
    }
}
