package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * A thin progress line in the dealer's accent colour, shown while content loads. It is visible
 * only between startAnimation and stopAnimation.
 */
public class IndeterminateProgressBarView extends FrameLayout {

    private ProgressBar mProgressBar;

    public IndeterminateProgressBarView(Context context) {
        super(context);
        init(context);
    }

    public IndeterminateProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndeterminateProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(true);
        if (!isInEditMode()) {
            ColorStateList accent = ColorStateList.valueOf(
                    AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
            mProgressBar.setIndeterminateTintList(accent);
            mProgressBar.setProgressTintList(accent);
        }
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mProgressBar.setVisibility(INVISIBLE);
    }

    /**
     * Shows the line: moving when animate is true, else standing full.
     */
    public void startAnimation(boolean animate) {
        setVisibility(VISIBLE);
        mProgressBar.setIndeterminate(animate);
        if (!animate) {
            mProgressBar.setProgress(mProgressBar.getMax());
        }
        mProgressBar.setVisibility(VISIBLE);
    }

    public void stopAnimation() {
        mProgressBar.setVisibility(INVISIBLE);
    }

}
