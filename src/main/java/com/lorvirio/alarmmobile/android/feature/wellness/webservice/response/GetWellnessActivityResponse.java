package com.lorvirio.alarmmobile.android.feature.wellness.webservice.response;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * The sensor activity of one day, per sensor.
 */
public class GetWellnessActivityResponse extends BaseResponse {

    private ArrayList<WellnessActivityItem> mActivityList = new ArrayList<>();

    public ArrayList<WellnessActivityItem> getActivityList() {
        return mActivityList;
    }

    public void setActivityList(ArrayList<WellnessActivityItem> activityList) {
        mActivityList = activityList == null ? new ArrayList<>() : activityList;
    }

    /**
     * Each reply is for the day asked for, so it is not kept as cached data.
     */
    @Override
    public boolean shouldCacheResponse() {
        return false;
    }
}
