/*
 * A vertical list that supports drag-to-reorder through advrecyclerview. setAdapter wraps the
 * given adapter with the drag manager before attaching it. Dragging stays off until
 * setDraggable(true). The owner is expected to call onPause to cancel a drag in progress and
 * onDestroyView to release everything. After onDestroyView the drag manager is null, so
 * setDraggable must not be called again.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

public class AlarmRecyclerView extends RecyclerView
{

    private RecyclerViewDragDropManager mRecyclerViewDragDropManager;
    private RecyclerView.Adapter mWrappedAdapter;

    public AlarmRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    private void init(Context context)
    {
        mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        // The list starts non-draggable, so a move does not start a drag until setDraggable(true)
        // is called.
        mRecyclerViewDragDropManager.setInitiateOnMove(false);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setItemAnimator(new RefactoredDefaultItemAnimator());
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter)
    {
        // In the layout editor no adapter is attached and mWrappedAdapter stays null.
        if (!isInEditMode())
        {
            // The manager must be attached after super.setAdapter, so the view already holds the
            // wrapped adapter.
            mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(adapter);
            super.setAdapter(mWrappedAdapter);
            mRecyclerViewDragDropManager.attachRecyclerView(this);
        }
    }

    public void refreshData()
    {
        // Needs setAdapter to have run first outside edit mode; otherwise mWrappedAdapter is null.
        mWrappedAdapter.notifyDataSetChanged();
    }

    public void setDraggable(boolean isDraggable)
    {
        mRecyclerViewDragDropManager.setInitiateOnMove(isDraggable);
        // Rebinds every item through the adapter currently set, which is the wrapped one, after
        // the drag setting changes.
        this.getAdapter().notifyDataSetChanged();
    }

    public void onPause()
    {
        if (mRecyclerViewDragDropManager != null)
        {
            mRecyclerViewDragDropManager.cancelDrag();
        }
    }

    public void onDestroyView()
    {
        if (mRecyclerViewDragDropManager != null)
        {
            mRecyclerViewDragDropManager.release();
            mRecyclerViewDragDropManager = null;
        }

        // super.setAdapter bypasses the override above, so passing null does not try to wrap it.
        // The drag manager is released first, then the views are detached, and the wrapper chain
        // is released last.
        super.setAdapter(null);
        setItemAnimator(null);
        setLayoutManager(null);

        if (mWrappedAdapter != null)
        {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
    }
}
