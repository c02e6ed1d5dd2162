/*
 * Holds one recording event from the web service. Setting the start or stop string also parses it
 * into the Date kept by the parent class, so timeline code can use dates without parsing again.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.Date;

/**
 * Top-level container for Continuous Recording Event.
 */
public class ContinuousRecordingEvent extends ParsedDateContinuousRecordingEvent {
    private ContinuousRecordingEventType mEventType;
    private String mStartTimeUtc;
    private String mStopTimeUtc;
    private int mEventInSeconds;


    public ContinuousRecordingEvent() {
        super();
    }

    /**
     * Builds an event straight from dates. The UTC string fields stay null, and only the parsed
     * dates are filled.
     */
    public ContinuousRecordingEvent(final Date parsedStartTime, final Date parsedStopTime, final ContinuousRecordingEventType eventType) {
        super(parsedStartTime, parsedStopTime);
        mEventType = eventType;
    }

    public void setStartTimeUtc(String startTimeUtc) {
        // Parses before storing the string, so the parent's Date and this string always change
        // together. The parsed value is whatever parseGmtXmlDate returns for this input.
        super.setParsedStartTimeUtc(BaseStringUtils.parseGmtXmlDate(startTimeUtc));
        mStartTimeUtc = startTimeUtc;
    }

    public void setStopTimeUtc(String stopTimeUtc) {
        super.setParsedStopTimeUtc(BaseStringUtils.parseGmtXmlDate(stopTimeUtc));
        mStopTimeUtc = stopTimeUtc;
    }

    public void setEventInSeconds(final int eventInSeconds) {
        mEventInSeconds = eventInSeconds;
    }

    public ContinuousRecordingEventType getEventType() {
        return mEventType;
    }

    public void setEventType(final ContinuousRecordingEventType eventType) {
        mEventType = eventType;
    }
}
