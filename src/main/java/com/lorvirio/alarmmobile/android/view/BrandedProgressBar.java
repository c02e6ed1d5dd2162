package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Spinning progress indicator in the dealer's accent colour.
 */
public class BrandedProgressBar extends ProgressBar {

    public BrandedProgressBar(Context context) {
        super(context);
        init();
    }

    public BrandedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The branding manager needs the running application, so the layout preview keeps the
        // theme colour.
        if (!isInEditMode()) {
            setIndeterminateTintList(ColorStateList.valueOf(
                    AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor()));
        }
    }
}
