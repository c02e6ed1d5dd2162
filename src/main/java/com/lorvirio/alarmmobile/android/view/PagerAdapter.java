package com.lorvirio.alarmmobile.android.view;

/**
 * Pager callbacks of the paging views in this package.
 */
public interface PagerAdapter {

    /**
     * Told when the pager's item at a position changes or when an item is selected.
     */
    interface OnPagerItemChangedListener<P> {

        void notifyItemChanged(int position);

        void notifyItemSelected(P pagerItem);
    }
}
