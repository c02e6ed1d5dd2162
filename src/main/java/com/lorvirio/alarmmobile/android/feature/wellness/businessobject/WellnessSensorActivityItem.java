package com.lorvirio.alarmmobile.android.feature.wellness.businessobject;

import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

/**
 * A business object representation of a sensor for showing in a list of daily sensor activity.
 */
public class WellnessSensorActivityItem {
    /**
     * The date for this event in GMT format.
     */
    private String mEventDate;

    /**
     * Parsed event date.
     */
    private Date mEventDateParsed;
    /**
     * The event type.
     */
    private int mEventType;
    /**
     * The Priority of the event.
     */
    private WellnessPriorityEnum mPriority;

    /**
     * Reads the parsed date, so setEventDate must have been called first.
     */
    public int getMinuteOfDay() {
        return AlarmDateUtils.getMinuteOfDay(mEventDateParsed);
    }

    public int getEventType() {
        return mEventType;
    }

    public WellnessPriorityEnum getPriority() {
        return mPriority;
    }

    /**
     * Parses immediately so the raw and parsed dates always change together.
     */
    public void setEventDate(String eventDate) {
        this.mEventDate = eventDate;
        this.mEventDateParsed = BaseStringUtils.parseGmtXmlDate(eventDate);
    }

    public void setEventType(int eventType) {
        this.mEventType = eventType;
    }

    public void setPriority(WellnessPriorityEnum priority) {
        this.mPriority = priority;
    }
}
