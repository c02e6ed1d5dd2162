package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.sectoralarm.sectoradc.R;

/**
 * This provides some general setup and configuration for recyclerviews being
 * displayed as part of an expandable or collapsible set of items.
 */
public class OpenCloseRecyclerView extends RecyclerView {

    public OpenCloseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Read once at construction, so a later orientation change applies only when the view is
     * recreated.
     */
    private void init() {
        // Nested scrolling is enabled only in portrait orientation or on tablets.
        this.setNestedScrollingEnabled(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || getContext().getResources().getBoolean(R.bool.isTablet));
    }
}
