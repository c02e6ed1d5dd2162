/*
 * Pairs a camera with its recording properties and keeps that camera's recording events sorted by
 * start time. setContinuousRecordingEvents takes a caller's list, appends two padding events that
 * mark video as unavailable before the earliest and after the latest recording, then sorts.
 * getEventsWithinTimelineRange depends on that order to binary-search for one event intersecting a
 * range and widen outward. Until events are set, the list is empty and range queries return
 * nothing.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response.ContinuousRecordingProperties;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Model for an individual ContinuousRecording device.
 */

public class ContinuousRecordingDeviceModel {

    private CameraListItem mContinuousRecordingCamera;
    private ContinuousRecordingProperties mContinuousRecordingProperties;
    private ArrayList<ContinuousRecordingEvent> mContinuousRecordingEvents;

    public ContinuousRecordingDeviceModel(CameraListItem continuousRecordingCamera,
                                          ContinuousRecordingProperties continuousRecordingProperties) {
        // Starts empty so getEventsWithinTimelineRange returns an empty result before events are
        // set.
        mContinuousRecordingEvents = new ArrayList<>();
        mContinuousRecordingCamera = continuousRecordingCamera;
        mContinuousRecordingProperties = continuousRecordingProperties;
    }

    public CameraListItem getAssociatedCamera() {
        return mContinuousRecordingCamera;
    }

    public int getDeviceId() {
        return getAssociatedCamera().getDeviceId();
    }

    public String getAssociatedCameraGroupId() {
        return getAssociatedCamera().getIdentifier();
    }

    public String getMacAddress() { return getAssociatedCamera().getMacAddress(); }

    private ContinuousRecordingProperties getRecordingProperties() {
        return mContinuousRecordingProperties;
    }

    protected Date getParsedEarliestRecordingDateUtc() {
        return getRecordingProperties().getParsedEarliestRecordingDateUtc();
    }

    protected Date getParsedLatestRecordingDateUtc() {
        return getRecordingProperties().getParsedLatestRecordingDateUtc();
    }

    protected String getEarliestRecordingDateUtc() {
        return getRecordingProperties().getEarliestRecordingDateUtc();
    }

    protected String getLatestRecordingDateUtc() {
        return getRecordingProperties().getLatestRecordingDateUtc();
    }

    public void setContinuousRecordingEvents(ArrayList<ContinuousRecordingEvent> continuousRecordingEvents) {
        // The caller's list is stored by reference and then changed in place (two events added and
        // sorted), so the caller sees these changes.
        mContinuousRecordingEvents = continuousRecordingEvents;

        // Twice the longest timeline scale: 2 × 24 h = 172,800,000 ms of padding on each side of
        // the recording window.
        long spareMilliSeconds = 2 * TimelineScaleEnum.getMaxScaleEnum().getClipLengthInMilliSec();

        // Add event for earliest date
        mContinuousRecordingEvents.add(new ContinuousRecordingEvent(new Date(getParsedEarliestRecordingDateUtc().getTime() - spareMilliSeconds),getParsedEarliestRecordingDateUtc(), ContinuousRecordingEventType.EARLIEST_RECORDING_VIDEO_UNAVAILABLE));

        // Add event for latest date
        mContinuousRecordingEvents.add(new ContinuousRecordingEvent(getParsedLatestRecordingDateUtc(),new Date(getParsedLatestRecordingDateUtc().getTime() + spareMilliSeconds), ContinuousRecordingEventType.LATEST_RECORDING_VIDEO_UNAVAILABLE));

        // Create sorted event list
        Collections.sort(mContinuousRecordingEvents, new Comparator<ContinuousRecordingEvent>() {
            @Override
            public int compare(final ContinuousRecordingEvent event1, final ContinuousRecordingEvent event2) {
                // Orders by start time only; Collections.sort is stable, so events with equal
                // start times keep their insertion order.
                return event1.getParsedStartTimeUtc().compareTo(event2.getParsedStartTimeUtc());
            }
        });
    }

    public ArrayList<ContinuousRecordingEvent> getContinuousRecordingEvents() {
        return mContinuousRecordingEvents;
    }

    public List<ContinuousRecordingEvent> getEventsWithinTimelineRange(ContinuousRecordingEvent currentTimelineRange) {
        List<ContinuousRecordingEvent> result = new LinkedList<>();

        // The comparator ignores ordering between list items and only asks whether an event lies
        // before, inside or after the range, which works only because the list is sorted by start
        // time. Any intersecting index may be found, not necessarily the first.
        int index = Collections.binarySearch(mContinuousRecordingEvents, currentTimelineRange, new Comparator<ContinuousRecordingEvent>() {
            @Override
            public int compare(ContinuousRecordingEvent eventItem, ContinuousRecordingEvent timelineRange) {
                return eventItem.intersectsWith(timelineRange);
            }
        });

        // A negative index means no event compared as intersecting.
        if(index < 0) {
            return result; // No events in range
        }

        // Add events in range to result list.

        result.add(mContinuousRecordingEvents.get(index));

        // Look up and add previous events that are in range.
        for (int i = index - 1; i > -1 ; i--) {
            // Walks backwards from the hit, prepending so the result stays in start-time order,
            // and stops at the first event that does not intersect.
            ContinuousRecordingEvent event = mContinuousRecordingEvents.get(i);
            if(event.intersectsWith(currentTimelineRange) == 0) {
                ((LinkedList<ContinuousRecordingEvent>) result).addFirst(event);
            }
            else {
                break;
            }
        }

        // Look up and add following overlapping events.
        for (int i = index + 1; i < mContinuousRecordingEvents.size(); i++) {
            // Walks forward from the hit, appending, and stops at the first event that does not
            // intersect.
            ContinuousRecordingEvent event = mContinuousRecordingEvents.get(i);
            if(event.intersectsWith(currentTimelineRange) == 0) {
                ((LinkedList<ContinuousRecordingEvent>) result).addLast(event);
            }
            else {
                break;
            }

        }

        return result;
    }

    @Override
    public String toString() {
        // Lists the recording window bounds followed by the event list, including the two padding
        // events.
        return "ParsedEarliestRecordingDate: " + getParsedEarliestRecordingDateUtc() + "\n" +
                "ParsedLatestRecordingDate: " + getParsedLatestRecordingDateUtc() + " \n" +
                getContinuousRecordingEvents();
    }
}
