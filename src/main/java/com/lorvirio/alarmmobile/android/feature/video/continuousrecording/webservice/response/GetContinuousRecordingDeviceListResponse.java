/*
 * Holds the reply to a device list request: an error flag, an error message and the devices that
 * came back.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Response to GetContinuousRecordingDeviceListRequest.
 */
public class GetContinuousRecordingDeviceListResponse extends BaseResponse {
    private boolean mHasError;
    private String mError;
    private ArrayList<ContinuousRecordingDevice> mContinuousRecordingDeviceList;

    public boolean hasError() {
        return mHasError;
    }

    public void setHasError(final boolean hasError) {
        mHasError = hasError;
    }

    public void setError(final String error) {
        mError = error;
    }

    /**
     * The field has no initializer, so this returns null until setContinuousRecordingDeviceList is
     * called. Callers that loop over it must allow for that.
     */
    public ArrayList<ContinuousRecordingDevice> getContinuousRecordingDeviceList() {
        return mContinuousRecordingDeviceList;
    }

    /**
     * Stores the caller's list reference directly, so later changes to that list show through
     * here.
     */
    public void setContinuousRecordingDeviceList(final ArrayList<ContinuousRecordingDevice> continuousRecordingDeviceList) {
        mContinuousRecordingDeviceList = continuousRecordingDeviceList;
    }
}
