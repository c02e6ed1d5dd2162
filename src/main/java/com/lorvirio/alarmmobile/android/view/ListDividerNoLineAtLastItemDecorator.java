/*
 * Draws the same divider as ListDividerDecorator beneath each attached RecyclerView child, except
 * the child bound to the adapter's last position. The check compares adapter positions with the
 * state's item count, so it depends on the whole data set and not on which children are on screen.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sectoralarm.sectoradc.R;

/**
 * rendering a list divider for every item except for the last one
 */
public class ListDividerNoLineAtLastItemDecorator extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public ListDividerNoLineAtLastItemDecorator(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.list_divider);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //for all items except for the last one
            if (parent.getChildAdapterPosition(child) != state.getItemCount() - 1) {
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();

                // Same geometry as ListDividerDecorator: from the child's bottom plus its bottom
                // margin, down by the intrinsic height, across the padded width.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
         }
    }
}
