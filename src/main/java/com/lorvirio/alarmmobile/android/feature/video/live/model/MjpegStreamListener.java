package com.lorvirio.alarmmobile.android.feature.video.live.model;

/**
 * Receives the connection state of an MJPEG stream. MjpegStream calls these on its bound listener.
 */
public interface MjpegStreamListener {
    void onStateConnecting();

    void onStateConnected(String connectionType);

    void onStateCantConnect();

    void onStateStreamEnded();
}
