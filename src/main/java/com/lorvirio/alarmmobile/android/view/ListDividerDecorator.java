/*
 * Item decoration that draws one divider drawable below every attached child of a RecyclerView,
 * over the already drawn items. Each divider spans the parent's width inside its padding, starts
 * below the child's bottom margin and takes the drawable's intrinsic height.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sectoralarm.sectoradc.R;

public class ListDividerDecorator extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public ListDividerDecorator(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.list_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child bottom of 200 with margin 8 gives a divider from 208 to 208
            // plus the intrinsic height. This decoration reserves no space, so the divider is
            // drawn over whatever lies there.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
