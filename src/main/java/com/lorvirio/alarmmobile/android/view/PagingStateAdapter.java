/*
 * Holds a pager's items and selected index, and forwards page changes and selections to an
 * optional listener. This class only reads mItems and mSelectedIndex.
 */
package com.lorvirio.alarmmobile.android.view;

import java.util.List;

public class PagingStateAdapter<V extends BasePagingPresentableView, P>
        implements StateAdapter<V, Integer> {

    protected List<P> mItems;
    protected int mSelectedIndex;

    protected PagerAdapter.OnPagerItemChangedListener<P> mOnItemSelectedListener;

    /**
     * @return the list of items
     */
    public List<P> getItems() {
        return mItems;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * With no registered listener, both kinds of notification are dropped silently.
     */
    public void onPagerItemChanged(int position) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.notifyItemChanged(position);
        }
    }

    public void onPagerItemSelected(P pagerItem) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.notifyItemSelected(pagerItem);
        }
    }
}
