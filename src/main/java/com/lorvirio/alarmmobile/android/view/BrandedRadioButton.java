/*
 * Tints a radio button's circle with the branding manager's accent colour when checked and a fixed
 * gray when not, applied once from each constructor.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.sectoralarm.sectoradc.R;

/**
 * Radio button whose checked circle takes the dealer's accent colour.
 */
public class BrandedRadioButton extends AppCompatRadioButton {

    public BrandedRadioButton(Context context) {
        super(context);
        init();
    }

    public BrandedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor no tint is set, so the button keeps its theme colours there.
        if (!isInEditMode()) {
            int checkedColor = AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor();
            int uncheckedColor = ContextCompat.getColor(getContext(), R.color.gray_60);
            // The first matching state set wins: the negated entry matches unchecked buttons and
            // takes gray, the plain entry matches checked ones and takes the accent colour.
            setButtonTintList(new ColorStateList(
                    new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}},
                    new int[]{uncheckedColor, checkedColor}));
        }
    }
}
