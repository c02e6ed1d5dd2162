/*
 * Holds the reply to an events request: an error flag, an error message and two event lists kept
 * apart by source, cloud and SD card.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Response to GetContinuousRecordingEventsRequest.
 */
public class GetContinuousRecordingEventsResponse extends BaseResponse {
    private boolean mHasError;
    private String mError;
    /**
     * Both lists start empty, so a response that never sets them returns empty lists rather than
     * null. Passing null to a setter replaces the list with null, though.
     */
    private ArrayList<ContinuousRecordingEvent> mCloudVideoEvents = new ArrayList<>();
    private ArrayList<ContinuousRecordingEvent> mSDCardVideoEvents = new ArrayList<>();

    public boolean hasError() {
        return mHasError;
    }

    public void setHasError(boolean hasError) {
        mHasError = hasError;
    }

    /**
     * Returns the API error message. Only set when {@linkplain GetContinuousRecordingEventsResponse#hasError()} is true.
     */
    public String getError() {
        return mError;
    }

    public void setError(final String error) {
        mError = error;
    }

    public ArrayList<ContinuousRecordingEvent> getCloudVideoEvents() {
        return mCloudVideoEvents;
    }

    /**
     * Swaps in the caller's list reference as is; nothing is copied or merged with the earlier
     * list.
     */
    public void setCloudVideoEvents(final ArrayList<ContinuousRecordingEvent> cloudVideoEvents) {
        mCloudVideoEvents = cloudVideoEvents;
    }

    public ArrayList<ContinuousRecordingEvent> getSDCardVideoEvents() {
        return mSDCardVideoEvents;
    }

    public void setSDCardVideoEvents(final ArrayList<ContinuousRecordingEvent> sdCardVideoEvents) {
        mSDCardVideoEvents = sdCardVideoEvents;
    }
}
