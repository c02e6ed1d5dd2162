/*
 * Holds the parsed recording schedules, one RecordingsListItem each.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The recording schedules of the customer's cameras.
 */
public class GetRecordingSchedulesResponse extends BaseResponse
{
    /**
     * Starts empty, so no schedules give an empty list, not null.
     */
    private ArrayList<RecordingsListItem> mRecordingsList = new ArrayList<>();

    public ArrayList<RecordingsListItem> getRecordingsList()
    {
        return mRecordingsList;
    }

    public void setRecordingsList(ArrayList<RecordingsListItem> recordingsList)
    {
        mRecordingsList = recordingsList;
    }

}
