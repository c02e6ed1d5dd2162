/*
 * Sets per-cell offsets so a grid gets equal gaps, splitting each gap between the two neighbouring
 * cells by column; any other layout manager is treated as one column.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid: every cell gets the same spacing on all sides, and the
 * outer edges get it too.
 */
public class GridDividerDecorator extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    public GridDividerDecorator(Context context, @DimenRes int spacingRes) {
        mSpacing = context.getResources().getDimensionPixelSize(spacingRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // Example with 12 px spacing and 3 columns: columns 0, 1 and 2 get left/right 12/4, 8/8
        // and 4/12, so every inner gap is 4 + 8 = 12.
        outRect.left = mSpacing - column * mSpacing / spanCount;
        outRect.right = (column + 1) * mSpacing / spanCount;
        // Only the first row gets top spacing; every other row gets its top gap from the bottom
        // spacing of the row above.
        outRect.top = position < spanCount ? mSpacing : 0;
        outRect.bottom = mSpacing;
    }
}
