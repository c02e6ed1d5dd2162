/*
 * Holds one camera pan/tilt preset and lets it travel in Parcels, be shown by its name and be
 * compared by value. toString returns only the name, so a view that displays items by toString
 * shows it. equals and hashCode use all three fields, so two presets with the same index but
 * different names or enhanced flags count as different entries in sets and maps.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A pan/tilt position saved on a camera: its index on the camera, its name and whether it is an
 * enhanced (digital) preset rather than a physical one.
 */
public class PanTiltPreset implements Parcelable
{
    private int mPresetIndex;
    private String mPresetName;
    private boolean mIsEnhancedPreset;

    /**
     * The no-argument constructor leaves index 0, a null name and a false enhanced flag.
     */
    public PanTiltPreset()
    {
    }

    public int getPresetIndex()
    {
        return mPresetIndex;
    }

    public void setPresetIndex(int presetIndex)
    {
        mPresetIndex = presetIndex;
    }

    public String getPresetName()
    {
        return mPresetName;
    }

    public void setPresetName(String presetName)
    {
        mPresetName = presetName;
    }

    public boolean isEnhancedPreset()
    {
        return mIsEnhancedPreset;
    }

    public void setIsEnhancedPreset(boolean isEnhancedPreset)
    {
        mIsEnhancedPreset = isEnhancedPreset;
    }

    /**
     * The name, as shown in preset lists.
     */
    @Override
    public String toString()
    {
        // Returns null when no name was set.
        return mPresetName;
    }

    //region Parcelable implementation

    @Override
    public int describeContents()
    {
        // 0 means the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Read back in the same order by PanTiltPreset(Parcel).
        dest.writeInt(mPresetIndex);
        dest.writeString(mPresetName);
        // Written as one byte, 1 or 0, and read back as true for any non-zero byte; the three
        // writes must stay in the same order as the reads in the constructor.
        dest.writeByte((byte) (mIsEnhancedPreset ? 1 : 0));
    }

    protected PanTiltPreset(Parcel in)
    {
        mPresetIndex = in.readInt();
        mPresetName = in.readString();
        mIsEnhancedPreset = in.readByte() != 0;
    }

    public static final Creator<PanTiltPreset> CREATOR = new Creator<PanTiltPreset>()
    {
        @Override
        public PanTiltPreset createFromParcel(Parcel source)
        {
            // Rebuilds a preset through the protected Parcel constructor.
            return new PanTiltPreset(source);
        }

        @Override
        public PanTiltPreset[] newArray(int size)
        {
            return new PanTiltPreset[size];
        }
    };

    //endregion

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Compares exact classes with getClass rather than instanceof, so an instance of a
        // subclass never equals a PanTiltPreset, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        PanTiltPreset that = (PanTiltPreset) o;
        // Objects.equals lets two presets whose names are both null compare equal instead of
        // throwing.
        return mPresetIndex == that.mPresetIndex
                && mIsEnhancedPreset == that.mIsEnhancedPreset
                && Objects.equals(mPresetName, that.mPresetName);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, so any two equal presets always give
        // the same hash code.
        return Objects.hash(mPresetIndex, mPresetName, mIsEnhancedPreset);
    }
}
