/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.animation;

/**
 * Animation phases; charts here draw without animation, so both phases stay 1.
 */
public class ChartAnimator
{
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX()
    {
        return mPhaseX;
    }

    public float getPhaseY()
    {
        return mPhaseY;
    }

    public void setPhaseX(float phase)
    {
        mPhaseX = phase;
    }

    public void setPhaseY(float phase)
    {
        mPhaseY = phase;
    }
}
