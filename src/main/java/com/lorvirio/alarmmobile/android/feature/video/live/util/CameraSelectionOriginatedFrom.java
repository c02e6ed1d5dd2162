package com.lorvirio.alarmmobile.android.feature.video.live.util;

/**
 * Where a change of the selected camera (group) came from: a user swipe, the camera spinner, the
 * grid/single toggle, the continuous recording view, or a list update made by the app itself.
 */
public enum CameraSelectionOriginatedFrom {
    SWIPE,
    SPINNER_POPUP,
    GRID_TOGGLE,
    CONTINUOUS_RECORDING_FRAGMENT,
    UPDATE
}
