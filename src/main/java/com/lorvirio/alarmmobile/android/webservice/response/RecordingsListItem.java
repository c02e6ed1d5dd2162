/*
 * Holds one recording schedule from the recordings list as plain fields, with the cameras it
 * records as a nested list of RecordingsListCameraItem; each getter returns what its setter last
 * stored, without checks.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A recording schedule of a camera: what it records, when, and whether it is on.
 */
public class RecordingsListItem
{
    private int mScheduleId;
    private int mType;
    private String mRecordingDescription;
    private String mScheduleDescription;
    private String mTimeframe;
    private boolean mEnabled;
    private boolean mException;
    private int mWebViewItemEnumId;
    /**
     * Starts empty, so getCameraList returns an empty list rather than null until setCameraList
     * replaces the reference.
     */
    private ArrayList<RecordingsListCameraItem> mCameraList = new ArrayList<>();

    public int getScheduleId()
    {
        return mScheduleId;
    }

    public void setScheduleId(int scheduleId)
    {
        mScheduleId = scheduleId;
    }

    public int getType()
    {
        return mType;
    }

    public void setType(int type)
    {
        mType = type;
    }

    public String getRecordingDescription()
    {
        return mRecordingDescription;
    }

    public void setRecordingDescription(String recordingDescription)
    {
        mRecordingDescription = recordingDescription;
    }

    public String getScheduleDescription()
    {
        return mScheduleDescription;
    }

    public void setScheduleDescription(String scheduleDescription)
    {
        mScheduleDescription = scheduleDescription;
    }

    /**
     * The timeframe has a setter but no getter in this class, so it is stored without being
     * readable here.
     */
    public void setTimeframe(String timeframe)
    {
        mTimeframe = timeframe;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public boolean isException()
    {
        return mException;
    }

    /**
     * Like the other setters, this stores the flag as given; nothing here ties it to mEnabled.
     */
    public void setException(boolean exception)
    {
        mException = exception;
    }

    public int getWebViewItemEnumId()
    {
        return mWebViewItemEnumId;
    }

    public void setWebViewItemEnumId(int webViewItemEnumId)
    {
        mWebViewItemEnumId = webViewItemEnumId;
    }

    /**
     * Returns the stored list itself, so edits through the result change this item.
     */
    public ArrayList<RecordingsListCameraItem> getCameraList()
    {
        return mCameraList;
    }

    public void setCameraList(ArrayList<RecordingsListCameraItem> cameraList)
    {
        mCameraList = cameraList;
    }

}
