/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer
{
    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler)
    {
        mViewPortHandler = viewPortHandler;
    }
}
