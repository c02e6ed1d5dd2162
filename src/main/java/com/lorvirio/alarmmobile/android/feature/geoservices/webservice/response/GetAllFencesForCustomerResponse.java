/*
 * Carries the fence list parsed from a per-customer fence query. The list stays null until
 * setGeoFencesList runs, and the getter hands back that same list object rather than a copy.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;

public class GetAllFencesForCustomerResponse extends BaseResponse {
    private ArrayList<GeoFenceItem> mGeoFencesList;

    public ArrayList<GeoFenceItem> getGeoFencesList() {
        return mGeoFencesList;
    }

    public void setGeoFencesList(ArrayList<GeoFenceItem> value) {
        mGeoFencesList = value;
    }
}
