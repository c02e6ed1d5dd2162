/*
 * Shrinks a view's layout height from its current measured height to zero and then hides it with
 * GONE. The duration is the height divided by screen density, times a multiplier that defaults to
 * 1.5, and is then capped relative to a 250 ms full-screen budget.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

public class CollapseAnimation extends AlarmAnimation
{
    private View mViewToCollapse;
    private int mInitialHeight;

    public CollapseAnimation(View viewToCollapse)
    {
        this(viewToCollapse, 1.5f);
    }

    public CollapseAnimation(View viewToCollapse, float multiplier)
    {
        mViewToCollapse = viewToCollapse;

        mInitialHeight = viewToCollapse.getMeasuredHeight();

        setDuration(getSlideAnimationDuration(mInitialHeight, viewToCollapse, multiplier));
        restrictDuration(getMaxAnimationDuration(viewToCollapse));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        if(interpolatedTime == 1)
        {
            // The final frame only hides the view, and the layout height keeps its last
            // in-progress value.
            mViewToCollapse.setVisibility(View.GONE);
        }
        else
        {
            ViewGroup.LayoutParams layoutParams = mViewToCollapse.getLayoutParams();

            // Height drops linearly in interpolated time, e.g. 300 px at time 0.25 gives 300 - 75
            // = 225.
            layoutParams.height = mInitialHeight - (int)(mInitialHeight * interpolatedTime);

            mViewToCollapse.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds()
    {
        return true;
    }

    @Override
    protected int getMaxAnimationDurationOnScreen()
    {
        return 250;
    }
}
