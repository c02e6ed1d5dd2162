/*
 * Draws a divider under each visible camera item row in a RecyclerView. Only rows whose view
 * holder is a ConfigureCameraItemViewHolder are decorated. The divider spans the list's width
 * inside its padding. It starts just below the child's bottom margin, and its height is the
 * drawable's intrinsic height. Dividers are drawn in onDrawOver, so they paint on top of the
 * items.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.adapter.ConfigureCameraRecyclerAdapter;

/**
 * List decorator for camera configuration.
 */
public class ConfigureFragmentListDecorator extends RecyclerView.ItemDecoration
{
    private Drawable mDivider;

    public ConfigureFragmentListDecorator(Context context, int id)
    {
        // The drawable is resolved once here and reused, with new bounds, for every row on every
        // draw.
        mDivider = ContextCompat.getDrawable(context, id);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        // Every divider shares these horizontal edges, inside the list's left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++)
        {
            // Only children whose view holder is a ConfigureCameraItemViewHolder get a divider.
            // The child whose adapter position equals the item count minus 2 is skipped; with 5 items
            // that is adapter position 3.
            if (shouldBeDecorated(parent.getChildAt(i), parent)
                    && parent.getChildAdapterPosition(parent.getChildAt(i)) != state.getItemCount() - 2)
            {
                View child = parent.getChildAt(i);

                // RecyclerView child params extend MarginLayoutParams, so the bottom margin can be
                // read here.
                ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For example, a child bottom of 200, a bottom margin of 4 and an intrinsic height
                // of 2 give a divider from 204 to 206.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);

                mDivider.draw(c);
            }
        }
    }

    private boolean shouldBeDecorated(View view, RecyclerView parent)
    {
        return parent.getChildViewHolder(view) instanceof ConfigureCameraRecyclerAdapter.ConfigureCameraItemViewHolder;
    }
}
