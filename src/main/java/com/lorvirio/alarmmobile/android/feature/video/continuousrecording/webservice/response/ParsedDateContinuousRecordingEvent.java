package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import android.graphics.Rect;

import java.util.Date;
import java.util.Locale;

/**
 * Top-level container for Continuous Recording Event with pre-parsed dates.
 */
public class ParsedDateContinuousRecordingEvent {
    private Date mParsedStartTimeUtc;
    private Date mParsedStopTimeUtc;
    private Rect mRectangle;

    public ParsedDateContinuousRecordingEvent() {
        super();
    }

    public ParsedDateContinuousRecordingEvent(final Date parsedStartTime, final Date parsedStopTime) {
        mParsedStartTimeUtc = parsedStartTime;
        mParsedStopTimeUtc = parsedStopTime;
    }

    public Date getParsedStartTimeUtc() {
        return mParsedStartTimeUtc;
    }

    public void setParsedStartTimeUtc(final Date parsedStartTimeUtc) {
        mParsedStartTimeUtc = parsedStartTimeUtc;
    }

    public Date getParsedStopTimeUtc() {
        return mParsedStopTimeUtc;
    }

    public void setParsedStopTimeUtc(final Date parsedStopTimeUtc) {
        mParsedStopTimeUtc = parsedStopTimeUtc;
    }

    public Rect getRectangle() {
        return mRectangle;
    }

    /**
     * Initializes and returns the rectangle that draws this event on the timeline, relative to the
     * supplied clip start date.
     */
    public Rect initRectangle(final Date clipStartDate, final float timelineViewWidth, final float seekBarMaxProgressSeconds, int rectangleHeight) {
        // Timeline width in pixels per second
        final float widthPerSecond = timelineViewWidth / seekBarMaxProgressSeconds;

        // Offsets are in whole seconds, because integer division drops milliseconds. An event that
        // starts before the clip start gives a negative left edge. All three dates must be
        // non-null, and seekBarMaxProgressSeconds must be nonzero.
        final long start = (mParsedStartTimeUtc.getTime() - clipStartDate.getTime()) / 1000;
        final int left = (int) ((widthPerSecond) * (start));

        // The event duration plus start gives the stop offset from the clip start. Example: width
        // 600 and max 300 give 2 px per second, so an event 10 to 25 seconds in gives left 20 and
        // right 50.
        final long stop = (mParsedStopTimeUtc.getTime() - mParsedStartTimeUtc.getTime()) / 1000 + start;
        final int right = (int) (widthPerSecond * (stop));

        mRectangle = new Rect(left, 0, right, rectangleHeight);

        return mRectangle;
    }

    /**
     * Returns -1 if this event stops before the other starts, 1 if it starts after the other stops,
     * otherwise 0.
     */
    public int intersectsWith(final ContinuousRecordingEvent otherEvent) {
        // before and after are strict, so events that only touch at an endpoint return 0, meaning
        // overlap. All four dates must be non-null.
        if (getParsedStopTimeUtc().before(otherEvent.getParsedStartTimeUtc())) {
            return -1;
        }

        if (getParsedStartTimeUtc().after(otherEvent.getParsedStopTimeUtc())) {
            return 1;
        }

        return 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "startDate: %s endDate: %s", mParsedStartTimeUtc.toString(), mParsedStopTimeUtc.toString() + "\n");
    }
}
