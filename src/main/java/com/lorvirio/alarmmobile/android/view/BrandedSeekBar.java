package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Seek bar whose thumb and progress take the dealer's accent colour.
 */
public class BrandedSeekBar extends AppCompatSeekBar {

    public BrandedSeekBar(Context context) {
        super(context);
        init();
    }

    public BrandedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            ColorStateList accent = ColorStateList.valueOf(
                    AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
            setThumbTintList(accent);
            setProgressTintList(accent);
        }
    }
}
