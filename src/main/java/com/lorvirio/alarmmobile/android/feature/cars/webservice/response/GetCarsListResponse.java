package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

/**
 * The customer's cars. It can also be built from a dashboard response that already carries them.
 */
public class GetCarsListResponse extends BaseResponse {

    private ArrayList<CarItem> mCarsList = new ArrayList<>();

    public GetCarsListResponse() {
    }

    public GetCarsListResponse(GetDashboardResponse getDashboardResponse) {
        setTokenStatus(getDashboardResponse.getTokenStatus());
        setCarsList(getDashboardResponse.getCarItems());
    }

    /**
     * Never null: a missing list reads as empty.
     */
    public ArrayList<CarItem> getCarsList() {
        return mCarsList;
    }

    public void setCarsList(ArrayList<CarItem> carsList) {
        mCarsList = carsList == null ? new ArrayList<>() : carsList;
    }
}
