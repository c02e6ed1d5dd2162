package com.lorvirio.alarmmobile.android.feature.video.common.listener;

/**
 * Told when the zoom of a video view changes. onScaleChanged follows every step of a gesture;
 * onSynchronizedScaleChanged comes once the scale has settled and may be passed on to other
 * players.
 */
public interface OnScaleChangedListener {
    void onScaleChanged(float scaleFactor);

    void onSynchronizedScaleChanged(float scaleFactor);
}
