/*
 * Tints a seek bar's thumb and progress with one colour: each constructor applies the branding
 * manager's accent colour, and setColor can replace it later.
 */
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
        // Only outside the layout editor; in the preview the bar keeps its theme tint.
        if (!isInEditMode()) {
            setColor(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        }
    }

    /**
     * Colours the thumb and the progress part of the bar.
     */
    public void setColor(int color) {
        // One single-colour list serves both the thumb and the progress, so after this call they
        // always show the same colour.
        ColorStateList tint = ColorStateList.valueOf(color);
        setThumbTintList(tint);
        setProgressTintList(tint);
    }
}
