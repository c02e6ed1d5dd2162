package com.lorvirio.alarmmobile.android.feature.homeview.webservice.response;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The home view data of the selected customer. Polling replaces the item when the devices change.
 */
public class GetHomeViewDataResponse extends BaseResponse {

    private HomeViewDataItem mHomeViewDataItem;

    public HomeViewDataItem getHomeViewDataItem() {
        return mHomeViewDataItem;
    }

    public void setHomeViewDataItem(HomeViewDataItem homeViewDataItem) {
        mHomeViewDataItem = homeViewDataItem;
    }
}
