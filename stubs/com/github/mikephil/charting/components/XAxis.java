/*
 * Stand-in for part of MPAndroidChart (com.github.mikephil.charting), which no registry serves.
 * Only what the app calls; charts hold their data and draw it plainly.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase
{
    public enum XAxisPosition
    {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition()
    {
        return mPosition;
    }

    public void setPosition(XAxisPosition position)
    {
        mPosition = position;
    }
}
