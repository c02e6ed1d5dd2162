/*
 * Holds one garage door's polled state (name, status code and remote-control flag) on top of the
 * id and customer id inherited from UberPollItem, and lets it cross Android component boundaries
 * as a Parcelable. The MultiStateItem and getName accessors forward to the same getters, so the
 * name, id and status seen through any interface come from the same fields.
 */
package com.lorvirio.alarmmobile.android.feature.garage.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class GarageDoorItem extends UberPollItem implements Parcelable, MultiStateItem
{
    private String mDeviceName;
    private int mGarageDoorStatus;
    private boolean mSupportsRemoteControl;

    public GarageDoorItem(){}

    public String getGarageDoorName()
    {
        return mDeviceName;
    }

    public int getGarageDoorStatus()
    {
        return mGarageDoorStatus;
    }

    public boolean getSupportsRemoteControl()
    {
        return mSupportsRemoteControl;
    }

    public void setGarageDoorName(String deviceName)
    {
        mDeviceName = deviceName;
    }

    public void setGarageDoorStatus(int deviceStatus)
    {
        mGarageDoorStatus = deviceStatus;
    }

    public void setSupportsRemoteControl(boolean supportsRemoteControl)
    {
        mSupportsRemoteControl = supportsRemoteControl;
    }

    /**
     * Returns false for null and true for the same instance. Otherwise it is true only when id,
     * name, status and remote-control flag all match; customer id is not compared.
     */
    public boolean equals(GarageDoorItem item)
    {
        boolean equals = false;
        if (item == null)
        {
            equals = false;
        }
        else if (this == item)
        {
            equals = true;
        }

        else if (getId() == item.getId()
                && getGarageDoorName().equals(item.getGarageDoorName())
                && getGarageDoorStatus() == item.getGarageDoorStatus()
                && getSupportsRemoteControl() == item.getSupportsRemoteControl())
        {
            equals = true;
        }

        return equals;
    }

    @Override
    public int describeContents()
    {
        // 0 tells Android the parcel carries no file descriptors or other special objects.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeInt(getId());
        parcel.writeInt(getCustomerId());
        parcel.writeString(mDeviceName);
        parcel.writeInt(mGarageDoorStatus);
        parcel.writeInt(mSupportsRemoteControl ? 1 : 0);
    }

    /**
     * Android uses this creator to rebuild single items and arrays when unparcelling.
     */
    public static final Creator CREATOR = new Creator()
    {
        public GarageDoorItem createFromParcel(Parcel parcel)
        {
            return new GarageDoorItem(parcel);
        }

        public GarageDoorItem[] newArray(int parcelable)
        {
            return new GarageDoorItem[parcelable];
        }
    };

    private GarageDoorItem(Parcel parcel)
    {
        setId(parcel.readInt());
        setCustomerId(parcel.readInt());
        mDeviceName = parcel.readString();
        mGarageDoorStatus = parcel.readInt();
        // Any nonzero int reads as true, which matches the 1 or 0 written by writeToParcel.
        mSupportsRemoteControl = parcel.readInt() != 0;
    }

    @Override
    public String getItemName() {
        return getGarageDoorName();
    }

    @Override
    public int getItemId() {
        return getId();
    }

    @Override
    public int getItemStatus() {
        return getGarageDoorStatus();
    }

    public boolean supportsRemoteControl() {
        return getSupportsRemoteControl();
    }

    @Override
    public String getName() {
        return getGarageDoorName();
    }
    
}
