/*
 * Colors a shade's level slider from its open state, using LightsUtils for both parts. An open
 * shade gets the shade progress drawable and the open-color thumb, and a closed shade gets the off
 * drawable and a gray thumb.
 */
package com.lorvirio.alarmmobile.android.feature.shades.util;

import android.content.Context;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.sectoralarm.sectoradc.R;

public class ShadesUtils {

    public static void setSeekBarColorOpenClosed(Context context, SeekBar seekBar, boolean isOpen) {
        
        LightsUtils.setSeekBarColor(context, seekBar, isOpen ? R.drawable.progress_shade : R.drawable.progress_off);
        
        LightsUtils.setSeekBarThumbColor(context, seekBar, isOpen ? R.color.shade_open : R.color.button_gray);
    }
}
