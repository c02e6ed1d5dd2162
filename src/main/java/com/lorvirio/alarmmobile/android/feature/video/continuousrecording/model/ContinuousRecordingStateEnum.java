package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model;

/**
 * States of the continuous recording player. INITIALIZING waits for the device list and events,
 * READY has them and can play, CONNECTING to DISCONNECTING follow a stream's life, and
 * REACHED_END_OF_LATEST_RECORDING means playback ran up to now. INVALID marks a state that could
 * not be worked out.
 */
public enum ContinuousRecordingStateEnum {
    INITIALIZING,
    READY,
    CONNECTING,
    PLAYING,
    PAUSED,
    DISCONNECTING,
    STOPPED,
    REACHED_END_OF_LATEST_RECORDING,
    INVALID
}
