package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Runs stream callbacks on the UI thread.
 */
public interface MainThreadHandler {

    void post(Runnable runnable);

    void postDelayed(Runnable runnable, int milliseconds);
}
