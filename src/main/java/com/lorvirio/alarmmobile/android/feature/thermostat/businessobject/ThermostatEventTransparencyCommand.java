/*
 * Holds a set point step during an energy event so it can be shown for confirmation and applied
 * afterwards. All three fields are final and set once, either by the public constructor or from a
 * Parcel. writeToParcel writes the event item first, then the two flags as 1 or 0, and the Parcel
 * constructor reads them back in that same order. getThermostatId takes the device from the event
 * item.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A set point step that would opt the thermostat out of an energy event and waits for the user's
 * confirmation: which bound was clicked and in which direction.
 */
public class ThermostatEventTransparencyCommand implements Parcelable {

    private final ThermostatEventTransparencyItem mThermostatEventTransparencyItem;
    /**
     * True for an up step, false for a down step.
     */
    private final boolean mSetpointIncreased;
    /**
     * Names the adapter bound the step belongs to: true for the upper bound, false for the lower
     * one.
     */
    private final boolean mUpperBoundClicked;

    public ThermostatEventTransparencyCommand(ThermostatEventTransparencyItem thermostatEventTransparencyItem, boolean setpointIncreased,
                                              boolean upperBoundClicked) {
        mThermostatEventTransparencyItem = thermostatEventTransparencyItem;
        mSetpointIncreased = setpointIncreased;
        mUpperBoundClicked = upperBoundClicked;
    }

    protected ThermostatEventTransparencyCommand(Parcel in) {
        // The item class's class loader is passed so the nested Parcelable can be recreated.
        mThermostatEventTransparencyItem = in.readParcelable(ThermostatEventTransparencyItem.class.getClassLoader());
        // Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes.
        mSetpointIncreased = in.readInt() != 0;
        mUpperBoundClicked = in.readInt() != 0;
    }

    public ThermostatEventTransparencyItem getThermostatEventTransparencyItem() {
        return mThermostatEventTransparencyItem;
    }

    public boolean getSetpointIncreased() {
        return mSetpointIncreased;
    }

    public boolean getUpperBoundClicked() {
        return mUpperBoundClicked;
    }

    /**
     * The thermostat taking part in the event, or -1 without an event.
     */
    public int getThermostatId() {
        return mThermostatEventTransparencyItem != null ? mThermostatEventTransparencyItem.getDeviceId() : -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mThermostatEventTransparencyItem, flags);
        dest.writeInt(mSetpointIncreased ? 1 : 0);
        dest.writeInt(mUpperBoundClicked ? 1 : 0);
    }

    public static final Creator<ThermostatEventTransparencyCommand> CREATOR = new Creator<ThermostatEventTransparencyCommand>() {
        @Override
        public ThermostatEventTransparencyCommand createFromParcel(Parcel source) {
            return new ThermostatEventTransparencyCommand(source);
        }

        @Override
        public ThermostatEventTransparencyCommand[] newArray(int size) {
            return new ThermostatEventTransparencyCommand[size];
        }
    };
}
