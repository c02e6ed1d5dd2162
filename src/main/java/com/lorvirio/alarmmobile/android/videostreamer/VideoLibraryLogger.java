package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Where the video streaming code sends its log lines; the app supplies it at start.
 */
public interface VideoLibraryLogger {

    void d(String message);

    void e(String message);

    void e(Throwable t, String message);

    void w(String message);

    void w(Throwable t, String message);

    boolean enableCodecBuffersLog();

    boolean isDebug();
}
