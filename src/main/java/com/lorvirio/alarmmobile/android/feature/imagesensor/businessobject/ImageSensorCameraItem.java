package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import java.util.Objects;

/**
 * One image sensor (camera) and what it can do: take a picture on request ("peek in") now or at
 * the next motion, and upload its images.
 */
public class ImageSensorCameraItem {

    private int mDeviceId = -1;
    private String mDeviceDescription = "";
    private boolean mSupportsPeekInNow;
    private boolean mSupportsPeekInMotion;
    private boolean mSupportsImageUpload;

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceDescription() {
        return mDeviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        mDeviceDescription = deviceDescription;
    }

    public boolean supportsPeekInNow() {
        return mSupportsPeekInNow;
    }

    public void setSupportsPeekInNow(boolean supportsPeekInNow) {
        mSupportsPeekInNow = supportsPeekInNow;
    }

    public boolean supportsPeekInMotion() {
        return mSupportsPeekInMotion;
    }

    public void setSupportsPeekInMotion(boolean supportsPeekInMotion) {
        mSupportsPeekInMotion = supportsPeekInMotion;
    }

    public boolean supportsImageUpload() {
        return mSupportsImageUpload;
    }

    public void setSupportsImageUpload(boolean supportsImageUpload) {
        mSupportsImageUpload = supportsImageUpload;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageSensorCameraItem that = (ImageSensorCameraItem) o;
        return mDeviceId == that.mDeviceId
                && mSupportsPeekInNow == that.mSupportsPeekInNow
                && mSupportsPeekInMotion == that.mSupportsPeekInMotion
                && mSupportsImageUpload == that.mSupportsImageUpload
                && Objects.equals(mDeviceDescription, that.mDeviceDescription);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDeviceId, mDeviceDescription, mSupportsPeekInNow, mSupportsPeekInMotion, mSupportsImageUpload);
    }
}
