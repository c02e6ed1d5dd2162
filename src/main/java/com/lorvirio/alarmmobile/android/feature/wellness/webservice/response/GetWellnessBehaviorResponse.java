package com.lorvirio.alarmmobile.android.feature.wellness.webservice.response;

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessBehaviorItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

/**
 * The resident's daily behaviors (e.g. wake up time, sleep time), each with its recent daily
 * values, up to the day of the most recent data.
 */
public class GetWellnessBehaviorResponse extends BaseResponse {

    private ArrayList<WellnessBehaviorItem> mBehaviorList = new ArrayList<>();
    private String mMostRecentBehaviorDate;

    public GetWellnessBehaviorResponse() {
    }

    /**
     * The dashboard reply carries the same behaviors.
     */
    public GetWellnessBehaviorResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());
        setBehaviorList(dashboardResponse.getBehaviorList());
        setMostRecentBehaviorDate(dashboardResponse.getMostRecentBehaviorDate());
    }

    public ArrayList<WellnessBehaviorItem> getBehaviorList() {
        return mBehaviorList;
    }

    public void setBehaviorList(ArrayList<WellnessBehaviorItem> behaviorList) {
        mBehaviorList = behaviorList == null ? new ArrayList<>() : behaviorList;
    }

    public String getMostRecentBehaviorDate() {
        return mMostRecentBehaviorDate;
    }

    public void setMostRecentBehaviorDate(String mostRecentBehaviorDate) {
        mMostRecentBehaviorDate = mostRecentBehaviorDate;
    }

    /**
     * The day of the most recent data, or null when the reply had no date.
     */
    public Date getMostRecentBehaviorDateParsed() {
        return BaseStringUtils.parseGmtXmlDate(mMostRecentBehaviorDate);
    }

    /**
     * The behavior featured on the dashboard card, or null when there is none.
     */
    public WellnessBehaviorItem getFirstBehaviorItem() {
        return mBehaviorList.isEmpty() ? null : mBehaviorList.get(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetWellnessBehaviorResponse)) return false;
        GetWellnessBehaviorResponse other = (GetWellnessBehaviorResponse) o;
        if (!Objects.equals(mMostRecentBehaviorDate, other.mMostRecentBehaviorDate) || mBehaviorList.size() != other.mBehaviorList.size()) {
            return false;
        }
        for (int i = 0; i < mBehaviorList.size(); i++) {
            WellnessBehaviorItem mine = mBehaviorList.get(i);
            WellnessBehaviorItem theirs = other.mBehaviorList.get(i);
            if (!Objects.equals(mine.getBehaviorName(), theirs.getBehaviorName())
                    || !Objects.equals(mine.getBehaviorValueString(), theirs.getBehaviorValueString())
                    || mine.getBehaviorAverage() != theirs.getBehaviorAverage()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMostRecentBehaviorDate, mBehaviorList.size());
    }
}
