/*
 * Animates a view open to its full content height, or to its parent's height when the parent is
 * taller, using an accelerate-decelerate curve. The constructor measures the view at the parent's
 * width, picks the target height, shrinks the view to 1 pixel and makes it visible, then sets an
 * uncapped duration from the target. applyTransformation grows the layout height on each frame.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CardExpandAnimation extends Animation
{
    private View mViewToExpand;
    private int mTargetHeight;
    private boolean mUseParentHeight;

    public CardExpandAnimation(View viewToExpand, float multiplier)
    {
        mViewToExpand = viewToExpand;
        View parentView = (View) mViewToExpand.getParent();

        // Exact parent width with unspecified height makes getMeasuredHeight report the full
        // content height at that width, and this must run before calculateTargetHeight reads it.
        viewToExpand.measure(View.MeasureSpec.makeMeasureSpec(parentView.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        calculateTargetHeight(viewToExpand, parentView);

        viewToExpand.getLayoutParams().height = 1;
        viewToExpand.setVisibility(View.VISIBLE);

        // Must follow calculateTargetHeight, since the duration is the target height divided by
        // screen density, times the multiplier.
        setDuration(calculateDuration(viewToExpand, multiplier));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private long calculateDuration(View viewToExpand, float multiplier)
    {
        return (long)(mTargetHeight / viewToExpand.getContext().getResources().getDisplayMetrics().density * multiplier);
    }

    private void calculateTargetHeight(View viewToExpand, View parentView)
    {
        mTargetHeight = viewToExpand.getMeasuredHeight();

        // Expand to at least the parent's height
        if (mTargetHeight < parentView.getMeasuredHeight())
        {
            mTargetHeight = parentView.getMeasuredHeight();
            mUseParentHeight = true;
        }
    }

    /**
     * Grows the view with the animation and, once finished, sets it to match the parent
     * or wrap its content.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        int parentHeight = mUseParentHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        // At the final frame the pixel height is swapped for MATCH_PARENT or WRAP_CONTENT, e.g.
        // content 200 and parent 400 give 200 at time 0.5 and MATCH_PARENT at time 1.
        int height = (interpolatedTime != 1) ? (int)(mTargetHeight * interpolatedTime) : parentHeight;

        mViewToExpand.getLayoutParams().height = height;
        mViewToExpand.requestLayout();
    }
}
