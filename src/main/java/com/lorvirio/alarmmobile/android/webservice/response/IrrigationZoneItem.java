/*
 * Holds one zone of an irrigation controller, its id, name, enabled and watering state, last
 * watering duration and the begin and end of watering, and makes it Parcelable so Android can pass
 * it inside a Parcel. A Parcel carries no field names, so writeToParcel and the Parcel constructor
 * must list the fields in the same order and with the same types. CREATOR is what Android calls to
 * rebuild a zone, and it does so through that constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A zone of an irrigation controller.
 */
public class IrrigationZoneItem implements Parcelable
{
    private int mZoneId;
    private String mZoneName;
    private boolean mEnabled;
    private boolean mCurrentlyWatering;
    private int mLastWateringDuration;
    private Date mWaterBeginTimeUtcParsed;
    private Date mWaterEndTimeUtcParsed;

    public int getZoneId()
    {
        return mZoneId;
    }

    public void setZoneId(int zoneId)
    {
        mZoneId = zoneId;
    }

    public String getZoneName()
    {
        return mZoneName;
    }

    public void setZoneName(String zoneName)
    {
        mZoneName = zoneName;
    }

    public boolean isEnabled()
    {
        return mEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    public boolean isCurrentlyWatering()
    {
        return mCurrentlyWatering;
    }

    public void setCurrentlyWatering(boolean currentlyWatering)
    {
        mCurrentlyWatering = currentlyWatering;
    }

    public int getLastWateringDuration()
    {
        return mLastWateringDuration;
    }

    public void setLastWateringDuration(int lastWateringDuration)
    {
        mLastWateringDuration = lastWateringDuration;
    }

    public Date getWaterBeginTimeUtcParsed()
    {
        return mWaterBeginTimeUtcParsed;
    }

    public void setWaterBeginTimeUtcParsed(Date waterBeginTimeUtcParsed)
    {
        mWaterBeginTimeUtcParsed = waterBeginTimeUtcParsed;
    }

    public Date getWaterEndTimeUtcParsed()
    {
        return mWaterEndTimeUtcParsed;
    }

    public void setWaterEndTimeUtcParsed(Date waterEndTimeUtcParsed)
    {
        mWaterEndTimeUtcParsed = waterEndTimeUtcParsed;
    }

    /**
     * The public no-argument constructor leaves every field at its Java default: 0 for the id and
     * duration, null for the name and dates, false for both flags.
     */
    public IrrigationZoneItem()
    {
    }

    //region Parcelable implementation

    @Override
    public int describeContents()
    {
        // 0 tells Android the Parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Read back in the same order by IrrigationZoneItem(Parcel); a null date is written as -1.
        dest.writeInt(mZoneId);
        dest.writeString(mZoneName);
        // Booleans travel as one byte each, 1 or 0; the constructor reads any non-zero byte back
        // as true.
        dest.writeByte((byte) (mEnabled ? 1 : 0));
        dest.writeByte((byte) (mCurrentlyWatering ? 1 : 0));
        // An int placed between the two bytes and the two longs; moving it here without moving
        // readInt in the constructor would shift every later field.
        dest.writeInt(mLastWateringDuration);
        dest.writeLong(mWaterBeginTimeUtcParsed == null ? -1 : mWaterBeginTimeUtcParsed.getTime());
        dest.writeLong(mWaterEndTimeUtcParsed == null ? -1 : mWaterEndTimeUtcParsed.getTime());
    }

    protected IrrigationZoneItem(Parcel in)
    {
        mZoneId = in.readInt();
        mZoneName = in.readString();
        mEnabled = in.readByte() != 0;
        mCurrentlyWatering = in.readByte() != 0;
        mLastWateringDuration = in.readInt();
        long beginTime = in.readLong();
        // A stored time of exactly -1 ms, one millisecond before the epoch, cannot survive the
        // round trip: it is written as -1 and comes back as null, the same as a missing date.
        mWaterBeginTimeUtcParsed = beginTime == -1 ? null : new Date(beginTime);
        long endTime = in.readLong();
        mWaterEndTimeUtcParsed = endTime == -1 ? null : new Date(endTime);
    }

    public static final Creator<IrrigationZoneItem> CREATOR = new Creator<IrrigationZoneItem>()
    {
        @Override
        public IrrigationZoneItem createFromParcel(Parcel source)
        {
            // Delegates to the protected Parcel constructor, which reads the fields back in the
            // order writeToParcel wrote them.
            return new IrrigationZoneItem(source);
        }

        @Override
        public IrrigationZoneItem[] newArray(int size)
        {
            // Called when Android reads an array of zones; the new array holds nulls until it is
            // filled.
            return new IrrigationZoneItem[size];
        }
    };

    //endregion
}
