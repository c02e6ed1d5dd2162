package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * The positions a car passed on one trip, in order.
 */
public class GetTripRouteResponse extends BaseResponse {

    private ArrayList<CarLocationItem> mCarLocationList = new ArrayList<>();

    /**
     * Never null: a missing route reads as empty.
     */
    public ArrayList<CarLocationItem> getCarLocationList() {
        return mCarLocationList;
    }

    public void setCarLocationList(ArrayList<CarLocationItem> carLocationList) {
        mCarLocationList = carLocationList == null ? new ArrayList<>() : carLocationList;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
