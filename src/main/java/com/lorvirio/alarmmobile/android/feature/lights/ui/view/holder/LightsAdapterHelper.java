/*
 * Supplies the lights-specific drawables, colors and device state codes that the scene-editing
 * adapter helper asks for. Each getter returns a two-element array in the same order, off first
 * and on second, so one index picks matching entries across all four arrays.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.holder;

import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.sectoralarm.sectoradc.R;

public class LightsAdapterHelper extends ScenesEditDeviceAdapterHelper {
    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // calls.
        final int[] ids = {
                R.drawable.background_lights_off_button_pressed,
                R.drawable.background_lights_on_button_pressed
        };
        return ids;
    }

    @Override
    public int[] getButtonBackgroundOffResourceIds() {
        final int[] ids = {
                R.drawable.background_lights_off_button,
                R.drawable.background_lights_on_button
        };
        return ids;
    }

    @Override
    public int[] getButtonColors() {
        final int[] ids = {
                R.color.lights_off,
                R.color.lights_on
        };
        return ids;
    }

    @Override
    public int[] getButtonDeviceStates() {
        // device states for off and on
        final int[] states = {
                2,
                3
        };
        return states;
    }
}
