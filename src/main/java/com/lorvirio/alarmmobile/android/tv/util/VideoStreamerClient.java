package com.lorvirio.alarmmobile.android.tv.util;

import android.graphics.Bitmap;

/**
 * Client side of a TV video stream: what a stream reports to the player.
 */
public interface VideoStreamerClient {

    /**
     * Receives each decoded video frame, on the streaming thread.
     */
    interface VideoStreamerListener {

        void onVideoFrameProduced(Bitmap bitmap);
    }
}
