/*
 * Lays its items in a grid whose column count follows its measured width: each measure divides
 * that width by a column width read once from XML.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that fits as many columns as its width allows, each at least android:columnWidth wide
 * (120dp when not set).
 */
public class AutofitGridRecyclerView extends RecyclerView {

    private static final int[] ATTRS = {android.R.attr.columnWidth};
    private static final int DEFAULT_COLUMN_WIDTH_DP = 120;

    private final GridLayoutManager mLayoutManager;
    private final int mColumnWidth;

    public AutofitGridRecyclerView(Context context) {
        this(context, null);
    }

    public AutofitGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 120dp fallback is turned into pixels with the screen density, e.g. 120 × 2.0 = 240px
        // on a density 2.0 screen.
        int defaultWidth = Math.round(DEFAULT_COLUMN_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);
        try {
            mColumnWidth = typedArray.getDimensionPixelSize(0, defaultWidth);
        } finally {
            typedArray.recycle();
        }
        mLayoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mColumnWidth > 0) {
            // Integer division drops the leftover space, and the floor of one keeps a grid
            // narrower than one column usable: 700px / 240px gives 2 columns, 100px / 240px gives
            // 1.
            mLayoutManager.setSpanCount(Math.max(1, getMeasuredWidth() / mColumnWidth));
        }
    }
}
