/*
 * Works out exact measure specs that keep height at width times the ratio, 9/16 by default, and
 * shrinks both sides when that height exceeds a bounded height. A view calls onMeasure from its
 * own measure pass and passes the result's x and y to setMeasuredDimension or super.onMeasure.
 */
package com.lorvirio.alarmmobile.android.view;

import android.graphics.Point;
import android.view.View;

/**
 * A delegate class that implements all necessary logic to specify a fixed aspect ratio
 * for a given View.
 */
public class AspectRatioViewDelegate {

    /**
     * A single Point is reused and overwritten on each call. x and y hold measure specs, not pixel
     * sizes.
     */
    private final Point finalSize = new Point();
    private float aspectRatio;

    public AspectRatioViewDelegate() {
        updateAspectRatio(9f / 16f);
    }

    public Point onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = (int) (newWidth * aspectRatio);

        // For example, a width of 1080 at 9/16 gives a height of 607. Under a 500 px AT_MOST
        // limit, the height becomes 500 and the width becomes 888. An UNSPECIFIED height is never
        // limited.
        if(newHeight > View.MeasureSpec.getSize(heightMeasureSpec) && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            newHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            newWidth = (int) (newHeight * (1 / aspectRatio));
        }

        finalSize.set(View.MeasureSpec.makeMeasureSpec(newWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY));

        return finalSize;
    }

    public void updateAspectRatio(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
