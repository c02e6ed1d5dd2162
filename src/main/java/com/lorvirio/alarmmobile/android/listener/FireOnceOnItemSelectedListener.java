package com.lorvirio.alarmmobile.android.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * A wrapper class for OnItemSelectedListener that ignores calls when the same position is selected
 * more than once.
 */
public abstract class FireOnceOnItemSelectedListener implements
        AdapterView.OnItemSelectedListener {
    public static int NO_POSITION = AdapterView.INVALID_POSITION;

    /**
     * Starts at NO_POSITION so the first real selection always fires.
     */
    private int mLastPos = NO_POSITION;

    /**
     * Fires when a new item is selected from the spinner.
     */
    public abstract void onNewItemSelected(View view, final int position);

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // onNothingSelected leaves mLastPos unchanged, so picking the previous position again
        // afterwards does not fire.
        if (position == mLastPos) {
            // Prevent firing if the same item is selected more than once in a row.
            return;
        }

        mLastPos = position;
        onNewItemSelected(view, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Not monitoring for that.
    }
}
