/*
 * Adapts the video streamer library's logger interface to BaseLogger by passing each debug, error
 * and warning call straight to the matching static method. Both feature flags return false, so the
 * library is told not to log codec buffers and not to behave as a debug build.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.videostreamer.VideoLibraryLogger;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

/**
 * Wrapper class for the logger class to allow it to satisfy the video streamer
 * library.
 */
public class AlarmLoggerWrapper implements VideoLibraryLogger {

    @Override
    public void d(final String message) {
        BaseLogger.d(message);
    }

    @Override
    public void e(final String message) {
        BaseLogger.e(message);
    }

    @Override
    public void e(final Throwable t, final String message) {
        BaseLogger.e(t, message);
    }

    @Override
    public void w(final String message) {
        BaseLogger.w(message);
    }

    @Override
    public void w(final Throwable t, final String message) {
        BaseLogger.w(t, message);
    }

    @Override
    public boolean enableCodecBuffersLog() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
