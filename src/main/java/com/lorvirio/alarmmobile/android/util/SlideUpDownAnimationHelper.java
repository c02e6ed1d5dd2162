/*
 * Toggles a view between collapsed and expanded with the app's collapse and expand animations,
 * rotates an optional glyph 180 degrees to match, and makes the toggle buttons unclickable while
 * an animation runs. The expanded flag and button state change only when a Handler runnable fires
 * after the animation's duration, so a call made mid-animation still sees the old state. The
 * Handler is bound to the Looper of the thread that builds the helper, so that thread needs one.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.animation.AlarmAnimation;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.animation.ExpandAnimation;

import java.util.ArrayList;
import java.util.Collections;

public class SlideUpDownAnimationHelper
{

    private final View mTarget;
    private boolean mExpanded;
    private ImageView mToggleButtonGlyph;
    /**
     * Null when built with the view-only constructor; toggleButtons then does nothing.
     */
    private ArrayList<View> mToggleButtons;

    /**
     * The expand or collapse animation from the latest performAnimation call, used by
     * cancelAndResetLastAnimation.
     */
    private AlarmAnimation mLastAnimation;
    private final Handler mHandler;
    private Animation.AnimationListener mOpenListener;
    private Animation.AnimationListener mCloseListener;

    public SlideUpDownAnimationHelper(View toAnimate)
    {
        mTarget = toAnimate;
        mExpanded = false;
        mHandler = new Handler();
    }

    public SlideUpDownAnimationHelper(View toAnimate, View toggleButton, ImageView toggleButtonGlyph)
    {
        this(toAnimate, new View[]{toggleButton}, toggleButtonGlyph);
    }

    public SlideUpDownAnimationHelper(View toAnimate, View[] toggleButtons, ImageView toggleButtonGlyph)
    {
        mTarget = toAnimate;

        mToggleButtons = new ArrayList<>();
        Collections.addAll(mToggleButtons, toggleButtons);

        mToggleButtonGlyph = toggleButtonGlyph;
        mExpanded = false;
        mHandler = new Handler();
    }

    public void updateToggleButtonGlyph(ImageView toggleButtonGlyph)
    {
        mToggleButtonGlyph = toggleButtonGlyph;
    }

    public void performAnimation()
    {
        performAnimation(1.5f);
    }

    public void performAnimation(float multiplier){
        // Heights of -1 mean unknown, so the plain expand/collapse path is taken.
        performAnimation(multiplier, -1, -1);
    }

    public void performAnimation(int initialHeight, int targetHeight)
    {
        performAnimation(1.5f, initialHeight, targetHeight);
    }

    /**
     * Toggles the view between its expanded and collapsed states. When both heights are positive
     * and the view is expanded, its height is animated from the initial to the target height.
     *
     * @param multiplier The duration multiplier to use to control how quickly the animation happens.
     */
    public void performAnimation(float multiplier, int initialHeight, int targetHeight)
    {
        toggleButtons(false);

        CollapseAnimation collapser = new CollapseAnimation(mTarget, multiplier);
        long collapseDuration = collapser.getDuration();

        // collapsing from a known height down to zero treats the view as expanded
        if ((initialHeight > 0) && (targetHeight == 0))
        {
            mExpanded = true;
        }

        if (mExpanded)
        {
            // animate the height directly when both the starting and the final height are known
            if ((targetHeight > 0) && (initialHeight > 0))
            {
                rotateGlyphClockwise(collapseDuration);
                ValueAnimator va = ValueAnimator.ofInt(initialHeight, targetHeight);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        int intermediate = (Integer) animation.getAnimatedValue();

                        // Each frame writes the animated value into the layout height and
                        // reapplies the params so the view is laid out again.
                        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
                        layoutParams.height = intermediate;
                        mTarget.setLayoutParams(layoutParams);
                    }
                });

                // Negative when the view grows; for example, 100 to 300 gives -200. The duration
                // always uses multiplier 1.5, not the caller's.
                int heightChange = initialHeight - targetHeight;
                va.setDuration(AlarmAnimation.getSlideAnimationDuration(heightChange, mTarget, 1.5f));
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                // Start animation!
                va.start();

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        toggleButtons(true);
                    }
                }, va.getDuration());
            }
            else
            {
                // The close listener is attached only on this path, not when heights are animated
                // directly.
                if (mCloseListener != null)
                {
                    collapser.setAnimationListener(mCloseListener);
                }
                mTarget.startAnimation(collapser);
                rotateGlyphCounterClockwise(collapseDuration);

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mExpanded = false;
                        toggleButtons(true);
                    }
                }, collapseDuration);
            }

            // Recorded even when the height path was taken, where the collapser is never started.
            mLastAnimation = collapser;
        }
        else
        {
            ExpandAnimation expander = new ExpandAnimation(mTarget, multiplier);
            long expanderDuration = expander.getDuration();

            if (mOpenListener != null)
            {
                expander.setAnimationListener(mOpenListener);
            }
            mTarget.startAnimation(expander);
            rotateGlyphClockwise(expanderDuration);

            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The flag flips only after the expand finishes; a call before then starts
                    // another expand.
                    mExpanded = true;
                    toggleButtons(true);
                }
            }, expanderDuration);

            mLastAnimation = expander;
        }
    }

    private void rotateGlyphCounterClockwise(long duration)
    {
        // Rotate the icon
        if (mToggleButtonGlyph != null)
        {
            // Turns from 180 to 360 degrees about the glyph's center, and fillAfter keeps the
            // final angle after it ends. rotateGlyphClockwise runs the reverse, 360 to 180.
            RotateAnimation rotation = new RotateAnimation(180f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(duration);
            rotation.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(rotation);
        }
    }

    private void rotateGlyphClockwise(long duration)
    {
        if (mToggleButtonGlyph != null)
        {
            RotateAnimation rotation = new RotateAnimation(360f, 180f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(duration);
            rotation.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(rotation);
        }
    }

    public void setOpenAnimationListener(Animation.AnimationListener animationListener)
    {
        mOpenListener = animationListener;
    }

    public void setCloseAnimationListener(Animation.AnimationListener animationListener)
    {
        mCloseListener = animationListener;
    }

    public boolean isExpanded()
    {
        return mExpanded;
    }

    /**
     * Sets the state without animating; a delayed runnable from a running animation can still
     * overwrite it.
     */
    public void setExpanded(boolean expanded)
    {
        mExpanded = expanded;
    }

    private void toggleButtons(boolean enable)
    {
        if (mToggleButtons != null)
        {
            for (View v : mToggleButtons)
            {
                v.setClickable(enable);
            }
        }
    }

    /**
     * Rotate the glyph that is supposed to represent the current state if the state were collapsed.
     * This can be used on a page reload, or if we know the state is collapsed and we want to show it.
     */
    public void rotateToStartGlyph(){
        // The animation is built only for its duration and is never started on the view.
        CollapseAnimation animation = new CollapseAnimation(mTarget, 1.5f);
        rotateGlyphCounterClockwise(animation.getDuration());
    }

    /**
     * Cancel and reset the last animation that was performed.
     */
    public void cancelAndResetLastAnimation(){
        // Only an animation that has started and not ended is stopped. Delayed runnables are not
        // removed, so the flag and buttons still change when they fire.
        if( mLastAnimation != null && mLastAnimation.hasStarted() && !mLastAnimation.hasEnded()){
            mLastAnimation.cancel();
            mLastAnimation.reset();
        }

    }

}
