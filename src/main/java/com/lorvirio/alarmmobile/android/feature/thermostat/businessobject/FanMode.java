/*
 * Value object for a thermostat fan mode: a mode code and a duration, compared by both fields. It
 * travels in a Parcel by writing mode then duration, and the Parcel constructor reads them back in
 * that same order. It is also Serializable. The no-argument constructor and the setters let it be
 * filled one field at a time.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A fan mode a thermostat supports, with its run duration in hours (0 for no limit).
 */
public class FanMode implements Parcelable, Serializable {

    private int mMode;
    private int mDuration;

    public FanMode() {
    }

    public FanMode(int mode, int duration) {
        mMode = mode;
        mDuration = duration;
    }

    protected FanMode(Parcel in) {
        mMode = in.readInt();
        mDuration = in.readInt();
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FanMode)) return false;
        FanMode other = (FanMode) o;
        return mMode == other.mMode && mDuration == other.mDuration;
    }

    @Override
    public int hashCode() {
        // Uses both fields, so equal objects hash alike. For example, mode 2 and duration 4 hash
        // to 66.
        return 31 * mMode + mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMode);
        dest.writeInt(mDuration);
    }

    public static final Creator<FanMode> CREATOR = new Creator<FanMode>() {
        @Override
        public FanMode createFromParcel(Parcel source) {
            return new FanMode(source);
        }

        @Override
        public FanMode[] newArray(int size) {
            return new FanMode[size];
        }
    };
}
