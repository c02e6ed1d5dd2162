package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.util.EventHistorySearchParameters;

import java.util.Date;

/**
 * The image sensor screens' filter: a time frame (a TimeFrameFilterEnum value) turned into the
 * number of events and the date range to ask the event history for. Count filters look back 30
 * days, so both dates are always set.
 */
public class ImageFilter {

    private final int mTimeFrame;
    private final int mMaxNumberOfItems;
    private final Date mStartDate;
    private final Date mEndDate;

    /**
     * @param timeFrame a TimeFrameFilterEnum value; a range without dates falls back to the last 25
     *                  events
     */
    public ImageFilter(int timeFrame) {
        EventHistorySearchParameters parameters = EventHistorySearchParameters.getEventHistorySearchParameters(timeFrame, true);
        if (parameters.getStartDate() == null || parameters.getEndDate() == null) {
            timeFrame = TimeFrameFilterEnum.LAST_25_EVENTS.getValue();
            parameters = EventHistorySearchParameters.getEventHistorySearchParameters(timeFrame, true);
        }
        mTimeFrame = timeFrame;
        mMaxNumberOfItems = parameters.getNumEvents();
        mStartDate = parameters.getStartDate();
        mEndDate = parameters.getEndDate();
    }

    public int getTimeFrame() {
        return mTimeFrame;
    }

    public int getMaxNumberOfItems() {
        return mMaxNumberOfItems;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }
}
