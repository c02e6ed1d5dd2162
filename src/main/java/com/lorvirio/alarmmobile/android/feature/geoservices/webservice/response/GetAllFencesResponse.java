/*
 * Combines the shared geo-fence response base with the FenceSyncResponse contract, which it meets
 * by returning the stored fence list. That list is null until setGeoFencesList is called.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.geoservices.response.FenceSyncResponse;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;

public class GetAllFencesResponse extends BaseGeoFenceResponse implements FenceSyncResponse {
    private ArrayList<GeoFenceItem> mGeoFencesList;

    @Override
    public ArrayList<GeoFenceItem> getGeoFencesList() {
        return mGeoFencesList;
    }

    public void setGeoFencesList(ArrayList<GeoFenceItem> value) {
        mGeoFencesList = value;
    }
}
