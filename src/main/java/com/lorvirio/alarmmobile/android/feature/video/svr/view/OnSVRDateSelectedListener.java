package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import java.util.Date;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Told when a date is picked on a recording timeline or calendar. Before a calendar date is
 * accepted, findAnyRecordingGapIntersection tells whether it falls into a gap of the recording:
 * it returns the gap's start and end, or null when the date has recordings.
 */
public interface OnSVRDateSelectedListener {
    void onDateSelected(Date date);

    ImmutablePair<Date, Date> findAnyRecordingGapIntersection(Date date);
}
