package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Told when a camera cell of the video grid is maximized or restored.
 */
public interface OnCellWeightChangedListener {

    void onCellWeightChanged(boolean isMaximized);
}
