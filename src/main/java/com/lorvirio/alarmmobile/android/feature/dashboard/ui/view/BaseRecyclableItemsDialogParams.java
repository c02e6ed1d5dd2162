package com.lorvirio.alarmmobile.android.feature.dashboard.ui.view;

/**
 * Base on which the screen decides how to stretch or compress the RecyclerViews
 */
public class BaseRecyclableItemsDialogParams {
    /**
    * the screen height
    * */
    public int mScreenHeight;
    /**
     * the fixed header height
     * */
    public int mFragmentHeight;
    /**
     * the variable height
     * */
    public int mRecyclerViewHeight;
    /**
     * the maximum percentage from the screen height the variable height (mRecyclerViewHeight) can occupy
     * */
    public int mMaxHeightPct;

    /**
     * the minimum percentage from the screen height the variable height (mRecyclerViewHeight) can occupy
     * */
    public int mMinHeightPct;

    /**
    * Constructor for the BaseRecyclableItemsDialogParams class
    * */
    public BaseRecyclableItemsDialogParams(int screenHeight,
                                              int fragmentHeight,
                                              int recyclerViewHeight,
                                              int maxHeightPct,
                                              int minHeightPct) {
        // Stored as given with no range check. Nothing here ensures minHeightPct <= maxHeightPct
        // or that the percentages lie within 0..100.
        mFragmentHeight = fragmentHeight;
        mRecyclerViewHeight = recyclerViewHeight;
        mScreenHeight = screenHeight;
        mMaxHeightPct = maxHeightPct;
        mMinHeightPct = minHeightPct;
    }

}
