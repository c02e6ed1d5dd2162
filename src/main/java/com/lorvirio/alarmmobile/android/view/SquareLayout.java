/*
 * LinearLayout that measures itself as a square whose side is the smaller of the two offered
 * sizes. getMinLength reports that side in dp.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that's a square.
 */
public class SquareLayout extends LinearLayout
{
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Side of the square in pixels from the latest measure pass. It is 0 before the first
     * onMeasure.
     */
    private int mMinLength;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // For example, an offer of 1080 by 720 gives a side of 720.
        mMinLength = width > height ? height : width;

        int squareSpec = MeasureSpec.makeMeasureSpec(mMinLength, MeasureSpec.EXACTLY);
        // Both dimensions are passed as EXACTLY, so the children are laid out inside the square
        // rather than the original bounds.
        super.onMeasure(squareSpec, squareSpec);

        setMeasuredDimension(mMinLength, mMinLength);
    }

    public int getMinLength()
    {
        // Converts pixels to dp by dividing by the display density. For example, 720 / 2.0 gives
        // 360, and the cast truncates any fraction.
        return (int) (mMinLength / getContext().getResources().getDisplayMetrics().density);
    }
}
