/*
 * A SlidingDrawer that sizes itself to its handle and content rather than to the full space it is
 * offered. The constructor reads orientation and topOffset from the XML attributes. onMeasure
 * measures the handle, gives the content whatever remains along the sliding axis, and reports the
 * sum along that axis and the larger child across it.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class WrappingSlidingDrawer extends SlidingDrawer {
    /**
     * Matches the vertical value of android:orientation, and is also the default when the
     * attribute is absent.
     */
    private static final int ORIENTATION_VERTICAL = 1;

    private boolean mVertical;
    private int mTopOffset;

    public WrappingSlidingDrawer(Context context, AttributeSet attrs) {

        super(context, attrs);
        TypedArray a =
                context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation,
                        android.R.attr.topOffset}, 0, 0);

        // The indices follow the order of the attribute array above: 0 is orientation and 1 is
        // topOffset, which defaults to 0 pixels.
        int orientation = a.getInt(0, ORIENTATION_VERTICAL);
        mTopOffset = (int) a.getDimension(1, 0);

        a.recycle();

        mVertical = (orientation == ORIENTATION_VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Sizes are subtracted from the spec sizes below, so both axes need a real bound.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = getHandle();
        final View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);

        int height = 0;
        int width = 0;

        if (mVertical) {

            // The content gets the parent size minus the handle and the offset, with the parent's
            // mode; 800 px less a 60 px handle and a 40 px offset leaves 700, and content
            // measuring 300 gives a drawer height of 400.
            int contentHeightSpec =
                    MeasureSpec.makeMeasureSpec(heightSpecSize - handle.getMeasuredHeight() - mTopOffset,
                            heightSpecMode);
            content.measure(widthMeasureSpec, contentHeightSpec);

            height = mTopOffset + handle.getMeasuredHeight() + content.getMeasuredHeight();
            width = content.getMeasuredWidth();

            if (handle.getMeasuredWidth() > width) {
                width = handle.getMeasuredWidth();
            }

        }
        else {

            // The horizontal case mirrors the vertical one on the width axis, with topOffset still
            // subtracted along the sliding direction.
            int contentWidthSpec =
                    MeasureSpec.makeMeasureSpec(widthSpecSize - handle.getMeasuredWidth() - mTopOffset,
                            widthSpecMode);
            getContent().measure(contentWidthSpec, heightMeasureSpec);

            width = mTopOffset + handle.getMeasuredWidth() + content.getMeasuredWidth();
            height = content.getMeasuredHeight();

            if (handle.getMeasuredHeight() > height) {
                height = handle.getMeasuredHeight();
            }
        }

        setMeasuredDimension(width, height);
    }
}
