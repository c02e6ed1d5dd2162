package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * The trips of one car. Never cached: the history screen keeps the trips of each car itself.
 */
public class GetAllTripsResponse extends BaseResponse {

    private ArrayList<TripItem> mTripList = new ArrayList<>();

    /**
     * Never null: a missing list reads as empty.
     */
    public ArrayList<TripItem> getTripList() {
        return mTripList;
    }

    public void setTripList(ArrayList<TripItem> tripList) {
        mTripList = tripList == null ? new ArrayList<>() : tripList;
    }

    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
