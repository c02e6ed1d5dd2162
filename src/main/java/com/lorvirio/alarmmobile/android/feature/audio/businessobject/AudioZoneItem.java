/*
 * Holds the state of one audio zone in plain fields that callers fill through setters and read
 * through getters. It also serves as the VolumeItem that AudioVolumeView reads for volume, mute
 * and fixed-volume state. As a Parcelable, it is written by writeToParcel and rebuilt through
 * CREATOR by the Parcel constructor, and both move every field in one fixed order. equals and
 * hashCode cover every field, so two items that differ only in, say, brightness are not equal and
 * may hash differently.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;

import java.util.Date;

public class AudioZoneItem implements Parcelable, AudioVolumeView.VolumeItem {

    private int mDeviceId;
    private int mControllerDeviceId;

    private String mName;
    private boolean mPower;
    private boolean mMute;

    private String mRemoteZoneId;
    private String mRemoteSourceId;

    private boolean mDnd;

    private int mVolume;
    private int mMaxVolume;
    private int mTurnOnVolume;

    private boolean mMono;
    private int mBrightness;
    private int mIndicatorBrightness;
    private int mInactivityTimeout;

    private boolean mSupportsOnOffToggle;

    /**
     * The Parcel constructor always builds a Date here, so an item rebuilt from a Parcel never has
     * a null date, while writeToParcel needs it non-null.
     */
    private Date mLastUpdatedDate;
    private boolean mIsInMalfunction;
    private boolean mIsVolumeFixed;

    public AudioZoneItem() {
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public int getControllerDeviceId() {
        return mControllerDeviceId;
    }

    public void setControllerDeviceId(int deviceId) {
        mControllerDeviceId = deviceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isPowered() {
        return mPower;
    }

    public void setPower(boolean power) {
        mPower = power;
    }

    @Override
    public boolean isMuted() {
        return mMute;
    }

    public void setMute(boolean isMute) {
        mMute = isMute;
    }

    public void setRemoteZoneId(String remoteZoneId) {
        mRemoteZoneId = remoteZoneId;
    }

    public String getRemoteSourceId() {
        return mRemoteSourceId;
    }

    public void setRemoteSourceId(String sourceId) {
        mRemoteSourceId = sourceId;
    }

    public void setDnd(boolean dnd) {
        mDnd = dnd;
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    public void setMaxVolume(int maxVolume) {
        mMaxVolume = maxVolume;
    }

    public int getTurnOnVolume() {
        return mTurnOnVolume;
    }

    public void setTurnOnVolume(int turnOnVolume) {
        mTurnOnVolume = turnOnVolume;
    }

    public void setMono(boolean mono) {
        mMono = mono;
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    public void setIndicatorBrightness(int indicatorBrightness) {
        mIndicatorBrightness = indicatorBrightness;
    }

    public void setInactivityTimeout(int timeOut) {
        mInactivityTimeout = timeOut;
    }

    public void setSupportsOnOffToggle(boolean supportsOnOffToggle) {
        mSupportsOnOffToggle = supportsOnOffToggle;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        mLastUpdatedDate = lastUpdatedDate;
    }

    public boolean isInMalfunction() {
        return mIsInMalfunction;
    }

    public void setIsInMalfunction(boolean isInMalfunction) {
        mIsInMalfunction = isInMalfunction;
    }

    @Override
    public boolean isVolumeFixed() {
        return mIsVolumeFixed;
    }

    public void setIsVolumeFixed(boolean isVolumeFixed) {
        mIsVolumeFixed = isVolumeFixed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses a getClass comparison rather than instanceof, so an instance of a subclass never
        // equals an AudioZoneItem, even with matching fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        AudioZoneItem that = (AudioZoneItem) obj;

        // Primitive fields are compared first; the String and Date fields follow with null-safe
        // checks in which two nulls count as equal.
        if (mDeviceId != that.mDeviceId) {
            return false;
        }
        if (mControllerDeviceId != that.mControllerDeviceId) {
            return false;
        }
        if (mPower != that.mPower) {
            return false;
        }
        if (mMute != that.mMute) {
            return false;
        }
        if (mDnd != that.mDnd) {
            return false;
        }
        if (mVolume != that.mVolume) {
            return false;
        }
        if (mMaxVolume != that.mMaxVolume) {
            return false;
        }
        if (mTurnOnVolume != that.mTurnOnVolume) {
            return false;
        }
        if (mMono != that.mMono) {
            return false;
        }
        if (mBrightness != that.mBrightness) {
            return false;
        }
        if (mIndicatorBrightness != that.mIndicatorBrightness) {
            return false;
        }
        if (mInactivityTimeout != that.mInactivityTimeout) {
            return false;
        }
        if (mSupportsOnOffToggle != that.mSupportsOnOffToggle) {
            return false;
        }
        if (mIsInMalfunction != that.mIsInMalfunction) {
            return false;
        }
        if (mIsVolumeFixed != that.mIsVolumeFixed) {
            return false;
        }

        // A null name equals only another null name; a null name and a non-null name are unequal
        // in either order.
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }
        if (mRemoteZoneId != null ? !mRemoteZoneId.equals(that.mRemoteZoneId) : that.mRemoteZoneId != null) {
            return false;
        }
        if (mRemoteSourceId != null ? !mRemoteSourceId.equals(that.mRemoteSourceId) : that.mRemoteSourceId != null) {
            return false;
        }
        // Date.equals compares millisecond times, so two separate Date objects for the same
        // instant count as equal.
        return mLastUpdatedDate != null ? mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals uses into a 31-multiplier chain, so equal items get
        // equal hashes. For example, device id 5 and controller id 7 give 5*31+7 = 162 after the
        // second step. Null references and false booleans each add 0, and int overflow simply
        // wraps.
        int result = mDeviceId;
        result = 31 * result + mControllerDeviceId;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mPower ? 1 : 0);
        result = 31 * result + (mMute ? 1 : 0);
        result = 31 * result + (mRemoteZoneId != null ? mRemoteZoneId.hashCode() : 0);
        result = 31 * result + (mRemoteSourceId != null ? mRemoteSourceId.hashCode() : 0);
        result = 31 * result + (mDnd ? 1 : 0);
        result = 31 * result + mVolume;
        result = 31 * result + mMaxVolume;
        result = 31 * result + mTurnOnVolume;
        result = 31 * result + (mMono ? 1 : 0);
        result = 31 * result + mBrightness;
        result = 31 * result + mIndicatorBrightness;
        result = 31 * result + mInactivityTimeout;
        result = 31 * result + (mSupportsOnOffToggle ? 1 : 0);
        result = 31 * result + (mLastUpdatedDate != null ? mLastUpdatedDate.hashCode() : 0);
        result = 31 * result + (mIsInMalfunction ? 1 : 0);
        result = 31 * result + (mIsVolumeFixed ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the Parcel, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in AudioZoneItem(Parcel) exactly. A field
        // added, removed or moved on only one side shifts every later read onto the wrong value.
        dest.writeInt(this.mDeviceId);
        dest.writeInt(this.mControllerDeviceId);
        // Parcel.writeString accepts null, and readString gives null back, so the three String
        // fields may be null here.
        dest.writeString(this.mName);
        // Each boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.mPower ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mMute ? (byte) 1 : (byte) 0);
        dest.writeString(this.mRemoteZoneId);
        dest.writeString(this.mRemoteSourceId);
        dest.writeByte(this.mDnd ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mVolume);
        dest.writeInt(this.mMaxVolume);
        dest.writeInt(this.mTurnOnVolume);
        dest.writeByte(this.mMono ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mBrightness);
        dest.writeInt(this.mIndicatorBrightness);
        dest.writeInt(this.mInactivityTimeout);
        dest.writeByte(this.mSupportsOnOffToggle ? (byte) 1 : (byte) 0);
        // Calls getTime directly, so mLastUpdatedDate must be set before the item is parcelled.
        dest.writeLong(this.mLastUpdatedDate.getTime());
        dest.writeByte(this.mIsInMalfunction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsVolumeFixed ? (byte) 1 : (byte) 0);
    }

    protected AudioZoneItem(Parcel in) {
        this.mDeviceId = in.readInt();
        this.mControllerDeviceId = in.readInt();
        this.mName = in.readString();
        this.mPower = in.readByte() != 0;
        this.mMute = in.readByte() != 0;
        this.mRemoteZoneId = in.readString();
        this.mRemoteSourceId = in.readString();
        this.mDnd = in.readByte() != 0;
        this.mVolume = in.readInt();
        this.mMaxVolume = in.readInt();
        this.mTurnOnVolume = in.readInt();
        this.mMono = in.readByte() != 0;
        this.mBrightness = in.readInt();
        this.mIndicatorBrightness = in.readInt();
        this.mInactivityTimeout = in.readInt();
        this.mSupportsOnOffToggle = in.readByte() != 0;
        this.mLastUpdatedDate = new Date();
        this.mLastUpdatedDate.setTime(in.readLong());
        this.mIsInMalfunction = in.readByte() != 0;
        this.mIsVolumeFixed = in.readByte() != 0;
    }

    /**
     * The Android framework looks up this public static field named CREATOR to rebuild single
     * items, and arrays of items, from a Parcel.
     */
    public static final Parcelable.Creator<AudioZoneItem> CREATOR = new Parcelable.Creator<AudioZoneItem>() {
        @Override
        public AudioZoneItem createFromParcel(Parcel source) {
            return new AudioZoneItem(source);
        }

        @Override
        public AudioZoneItem[] newArray(int size) {
            return new AudioZoneItem[size];
        }
    };
}
