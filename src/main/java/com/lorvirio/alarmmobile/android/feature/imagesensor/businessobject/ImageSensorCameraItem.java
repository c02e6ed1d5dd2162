/*
 * Carries a camera's device id, description and three capability flags, and can be passed between
 * components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, each flag as one byte, so the two must change together. equals and
 * hashCode both cover all five fields.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One image sensor (camera) and what it can do: take a picture on request ("peek in") now or at
 * the next motion, and upload its images.
 */
public class ImageSensorCameraItem implements Parcelable {

    /**
     * Android rebuilds items from a parcel through this public CREATOR field. newArray only sizes
     * an empty array for typed array reads.
     */
    public static final Creator<ImageSensorCameraItem> CREATOR = new Creator<ImageSensorCameraItem>() {
        @Override
        public ImageSensorCameraItem createFromParcel(Parcel in) {
            return new ImageSensorCameraItem(in);
        }

        @Override
        public ImageSensorCameraItem[] newArray(int size) {
            return new ImageSensorCameraItem[size];
        }
    };

    /**
     * Defaults for an item built with the no-argument constructor: id -1, an empty description and
     * all flags false.
     */
    private int mDeviceId = -1;
    private String mDeviceDescription = "";
    private boolean mSupportsPeekInNow;
    private boolean mSupportsPeekInMotion;
    private boolean mSupportsImageUpload;

    public ImageSensorCameraItem() {
    }

    protected ImageSensorCameraItem(Parcel in) {
        mDeviceId = in.readInt();
        // A null description written by writeString comes back as null here, so after a round trip
        // the description is not always the empty default.
        mDeviceDescription = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written for each flag.
        mSupportsPeekInNow = in.readByte() != 0;
        mSupportsPeekInMotion = in.readByte() != 0;
        mSupportsImageUpload = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceId);
        dest.writeString(mDeviceDescription);
        // Booleans go as bytes, true as 1 and false as 0. With now and upload supported but motion
        // not, the three bytes are 1, 0, 1.
        dest.writeByte((byte) (mSupportsPeekInNow ? 1 : 0));
        dest.writeByte((byte) (mSupportsPeekInMotion ? 1 : 0));
        dest.writeByte((byte) (mSupportsImageUpload ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so no contents flag is set.
        return 0;
    }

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
        // The description is compared with Objects.equals, so two null descriptions count as equal
        // without a separate null check.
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
