/*
 * Turns a RecyclerView's scroll events into three page callbacks through a Debouncer: swipe
 * started when scrolling begins, swipe ended once the debouncer fires, and page snapped when a
 * different page has come to rest aligned with the RecyclerView. Every onScrolled call and every
 * scheduleOnPageSnappedCallback feeds the same debouncer, and mIsSwiping and
 * mLastSnappedViewPosition carry state between its callbacks.
 */
package com.lorvirio.alarmmobile.android.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class OnPageSnappedListener extends RecyclerView.OnScrollListener {

    /**
     * Makes onPageSwipeStarted fire once per swipe: set on the first scheduled value and cleared
     * only after a debounce finds a valid position.
     */
    private boolean mIsSwiping;
    /**
     * Last page passed to onPageSnapped; starting at NO_POSITION lets the first aligned page be
     * reported.
     */
    private int mLastSnappedViewPosition = RecyclerView.NO_POSITION;

    private final Debouncer<RecyclerView> mDebouncer;

    public OnPageSnappedListener(MVPHandler handler) {
        mDebouncer = new Debouncer<>(handler,
                new Debouncer.DebouncerListener<RecyclerView>() {

                    @Override
                    public void onDebounceValueScheduled(RecyclerView recyclerViewPager) {
                        if (!mIsSwiping) {
                            onPageSwipeStarted();
                            mIsSwiping = true;
                        }
                    }

                    @Override
                    public void onDebounced(RecyclerView recyclerViewPager) {
                        final View firstVisibleChild = recyclerViewPager.getChildAt(0);
                        final int firstVisibleItem = recyclerViewPager.getChildAdapterPosition(firstVisibleChild);

                        // When the first child has no adapter position, neither swipe end nor snap
                        // is reported and mIsSwiping stays set.
                        if (firstVisibleItem != RecyclerView.NO_POSITION) {
                            onPageSwipeEnded();
                            mIsSwiping = false;

                            // A page counts as snapped only if it differs from the last reported
                            // one and its left and top edges match the RecyclerView's; e.g. a
                            // child at left -40 under a parent at left 0 is not reported.
                            if (mLastSnappedViewPosition != firstVisibleItem && childAlignsWithParent(recyclerViewPager, firstVisibleChild)) {
                                mLastSnappedViewPosition = firstVisibleItem;
                                onPageSnapped(firstVisibleChild, firstVisibleItem);
                            }
                        }
                    }
                }, 200L);
    }

    private boolean childAlignsWithParent(View parent, View child) {
        if (child == null || parent == null) {
            return false;
        }

        Rect parentContainerRect = ViewUtils.getRect(parent);
        Rect childViewRect = ViewUtils.getRect(child);

        return (parentContainerRect.left == childViewRect.left && parentContainerRect.top == childViewRect.top);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mDebouncer.debounce(recyclerView);
    }

    /**
     * Forces an attempt to look for a newly snapped page.
     */
    public void scheduleOnPageSnappedCallback(RecyclerView rv) {
        mDebouncer.debounce(rv);
    }

    /***
     * Reset position counter.
     */
    public void resetPosition() {
        // After a reset, the current page is reported again on the next aligned debounce even if
        // it has not changed.
        mLastSnappedViewPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Called when the user starts swiping
     */
    public abstract void onPageSwipeStarted();

    /**
     * Called when the swiping has stopped
     */
    public abstract void onPageSwipeEnded();

    /**
     * Called when a new page has snapped into place
     */
    public abstract void onPageSnapped(View pageView, int pageIndex);
}
