/*
 * Holds the thermostat id given at construction and builds that thermostat's settings fragment
 * whenever BaseNativeView's transition asks for one.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatSettingsFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * Opens the settings of one thermostat.
 */
public class ThermostatSettings extends BaseNativeView {

    private final int mThermostatId;

    public ThermostatSettings(int thermostatId) {
        mThermostatId = thermostatId;
    }

    @Override
    AlarmFragment getFragmentToPush() {
        // Each call makes a new fragment for the same id.
        return ThermostatSettingsFragment.newInstance(mThermostatId);
    }
}
