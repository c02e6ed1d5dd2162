package com.lorvirio.alarmmobile.android.feature.video.common.listener;

/**
 * Told when a zoomed video view has been moved (panned or snapped back) to a new position.
 */
public interface OnPositionChangedListener {
    void onPositionChanged();
}
