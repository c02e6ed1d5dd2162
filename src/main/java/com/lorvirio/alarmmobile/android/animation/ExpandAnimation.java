/*
 * Grows a view from 1 pixel to its full content height, measured at the parent's width, and leaves
 * it at WRAP_CONTENT when done. The duration is the height divided by screen density, times the
 * multiplier, and is capped against a 300 ms full-screen budget.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

public class ExpandAnimation extends AlarmAnimation
{
    private View viewToExpand;
    private int targetHeight;

    public ExpandAnimation(View viewToExpand, float multiplier)
    {
        this.viewToExpand = viewToExpand;

        viewToExpand.measure(
                View.MeasureSpec.makeMeasureSpec(((View) viewToExpand.getParent()).getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        targetHeight = viewToExpand.getMeasuredHeight();

        viewToExpand.getLayoutParams().height = 1;
        viewToExpand.setVisibility(View.VISIBLE);

        setDuration(getSlideAnimationDuration(targetHeight, viewToExpand, multiplier));
        // The cap scales with how much of the screen below the view it fills, e.g. 300 px measured
        // with 1500 px from the view's top to the screen bottom gives 300 * 300 / 1500 = 60 ms.
        restrictDuration(getMaxAnimationDuration(viewToExpand));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        viewToExpand.getLayoutParams().height = (interpolatedTime == 1) ? ViewGroup.LayoutParams.WRAP_CONTENT : (int)(targetHeight * interpolatedTime);
        viewToExpand.requestLayout();
    }

    @Override
    protected int getMaxAnimationDurationOnScreen()
    {
        return 300;
    }
}
