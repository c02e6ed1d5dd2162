package com.lorvirio.alarmmobile.android.util;

/**
 * Posts work to the UI thread, as android.os.Handler does for the main looper.
 */
public interface MVPHandler {

    boolean post(Runnable action);

    boolean postDelayed(Runnable action, long delayMillis);

    void removeCallbacks(Runnable action);
}
