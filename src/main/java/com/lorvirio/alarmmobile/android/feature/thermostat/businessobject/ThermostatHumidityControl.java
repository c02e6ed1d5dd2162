/*
 * Holds the humidity control values a user edits, seeded once from a settings response and passed
 * between Android components as a Parcelable. The set point setters raise the changed flag only
 * when the new value differs, and nothing ever clears it. The flag therefore records that a set
 * point differed at some point since loading, even if it was later set back. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatSettingsResponse;

/**
 * The humidity control choices being edited on the thermostat settings screen, starting from the
 * loaded settings: whether humidity control is on and the humidify and dehumidify set points (in
 * percent). It remembers whether any value was changed.
 */
public class ThermostatHumidityControl implements Parcelable {

    private boolean mHumidityControlEnabled;
    private int mHumidifySetpoint;
    private int mDehumidifySetpoint;
    private boolean mHumidityValuesChanged;

    public ThermostatHumidityControl(GetThermostatSettingsResponse response) {
        // A null response, or one without a settings item, leaves control off and both set points
        // at 0.
        ThermostatSettingsItem settings = response == null ? null : response.getThermostatSettingsItem();
        if (settings != null) {
            mHumidityControlEnabled = settings.getHumidityControlEnabled();
            mHumidifySetpoint = settings.getHumidifySetpoint();
            mDehumidifySetpoint = settings.getDehumidifySetpoint();
        }
    }

    protected ThermostatHumidityControl(Parcel in) {
        mHumidityControlEnabled = in.readInt() != 0;
        mHumidifySetpoint = in.readInt();
        mDehumidifySetpoint = in.readInt();
        // The changed flag is parcelled too, so a restored copy still reports edits made before it
        // was written.
        mHumidityValuesChanged = in.readInt() != 0;
    }

    public boolean isHumidityControlEnabled() {
        return mHumidityControlEnabled;
    }

    public void setHumidityControlEnabled(boolean enabled) {
        mHumidityControlEnabled = enabled;
    }

    public int getHumidifySetpoint() {
        return mHumidifySetpoint;
    }

    public void setHumidifySetpoint(int humidifySetpoint) {
        // With a loaded humidify set point of 40, setting 40 changes nothing and setting 45 marks
        // the values changed. Setting 40 again afterwards keeps the flag true.
        if (humidifySetpoint != mHumidifySetpoint) {
            mHumidifySetpoint = humidifySetpoint;
            mHumidityValuesChanged = true;
        }
    }

    public int getDehumidifySetpoint() {
        return mDehumidifySetpoint;
    }

    public void setDehumidifySetpoint(int dehumidifySetpoint) {
        if (dehumidifySetpoint != mDehumidifySetpoint) {
            mDehumidifySetpoint = dehumidifySetpoint;
            mHumidityValuesChanged = true;
        }
    }

    /**
     * True once a set point was changed; switching control on or off is compared separately.
     */
    public boolean getHumidityValuesChanged() {
        return mHumidityValuesChanged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0, and the Parcel constructor reads any non-zero value as
        // true.
        dest.writeInt(mHumidityControlEnabled ? 1 : 0);
        dest.writeInt(mHumidifySetpoint);
        dest.writeInt(mDehumidifySetpoint);
        dest.writeInt(mHumidityValuesChanged ? 1 : 0);
    }

    public static final Creator<ThermostatHumidityControl> CREATOR = new Creator<ThermostatHumidityControl>() {
        @Override
        public ThermostatHumidityControl createFromParcel(Parcel source) {
            return new ThermostatHumidityControl(source);
        }

        @Override
        public ThermostatHumidityControl[] newArray(int size) {
            return new ThermostatHumidityControl[size];
        }
    };
}
