package com.lorvirio.alarmmobile.android.feature.video.svr.model;

/**
 * States of the SVR (recorder) stream player. USER_STOPPED is a stop the user asked for, as
 * opposed to STOPPED when the stream ended by itself.
 */
public enum SVRState {
    INITIALIZING,
    READY,
    CONNECTING,
    PLAYING,
    DISCONNECTING,
    STOPPED,
    USER_STOPPED
}
