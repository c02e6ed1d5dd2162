/*
 * Supplies the scene editor's resources for a shade row by overriding the parent helper's getters.
 * Each getter returns a two-element array in which index 0 belongs to the closed button and index
 * 1 to the open button. All four arrays must keep that same length and order, because their
 * entries are read as pairs.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder;

import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;
import com.sectoralarm.sectoradc.R;

/**
 * Resources needed to display shades rows.
 */
public class ShadesAdapterHelper extends ScenesEditDeviceAdapterHelper {
    
    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        return new int[] { 
                R.drawable.background_lights_off_button_pressed,    // Closed
                R.drawable.background_shades_open_button_pressed };       // Open
    }
    
    @Override
    public int[] getButtonBackgroundOffResourceIds() {
        return new int[] { 
                R.drawable.background_lights_off_button,
                R.drawable.background_lights_on_button };
    }
    
    @Override
    public int[] getButtonColors() {
        return new int[] { 
                R.color.shade_closed,
                R.color.shade_open };
    }
    
    @Override
    public int[] getButtonDeviceStates() {
        // Device states paired by index with the backgrounds and colors above: the closed button
        // carries 2 and the open button carries 3.
        return new int[] { 
                2,
                3 };
    }
}
