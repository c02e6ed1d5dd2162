/*
 * Wraps a horizontal ProgressBar inside this frame. The frame is shown on start and left visible;
 * only the inner bar is hidden by stopAnimation, so the view keeps its space in the layout.
 * mOnePass animates progress from 0 to the maximum and calls stopAnimation when it ends.
 */
package com.lorvirio.alarmmobile.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * A thin progress line in the dealer's accent colour, shown while content loads. Started with
 * true it is visible until stopAnimation; started with false it runs once and then hides itself.
 */
public class IndeterminateProgressBarView extends FrameLayout {

    private ProgressBar mProgressBar;
    private ObjectAnimator mOnePass;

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
        // The bar stays hidden until startAnimation is called.
        mProgressBar.setVisibility(INVISIBLE);
        // One pass takes 2000 ms.
        mOnePass = ObjectAnimator.ofInt(mProgressBar, "progress", 0, mProgressBar.getMax()).setDuration(2000);
        mOnePass.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so cancelling a pass hides the bar too.
                stopAnimation();
            }
        });
    }

    /**
     * Shows the line: moving until stopAnimation when animate is true, else one pass that then hides.
     */
    public void startAnimation(boolean animate) {
        // Cancelling first stops a running pass, but that hides the bar through its end listener;
        // setting the bar visible must therefore come after this call.
        mOnePass.cancel();
        setVisibility(VISIBLE);
        // Indeterminate mode ignores progress, so the one-pass animation is only visible when
        // animate is false.
        mProgressBar.setIndeterminate(animate);
        if (!animate) {
            mOnePass.start();
        }
        mProgressBar.setVisibility(VISIBLE);
    }

    public void stopAnimation() {
        mProgressBar.setVisibility(INVISIBLE);
    }

}
