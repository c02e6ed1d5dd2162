package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Static entry for the video streaming code's logging. Lines go to the logger given to init;
 * before init (or after init with null) they are dropped and isDebug is false.
 */
public final class AlarmVideoLogger {

    private static volatile VideoLibraryLogger sLogger;

    private AlarmVideoLogger() {
    }

    public static void init(VideoLibraryLogger logger) {
        sLogger = logger;
    }

    public static boolean isDebug() {
        VideoLibraryLogger logger = sLogger;
        return logger != null && logger.isDebug();
    }

    public static boolean enableCodecBuffersLog() {
        VideoLibraryLogger logger = sLogger;
        return logger != null && logger.enableCodecBuffersLog();
    }

    public static void d(String message) {
        VideoLibraryLogger logger = sLogger;
        if (logger != null) {
            logger.d(message);
        }
    }

    public static void e(String message) {
        VideoLibraryLogger logger = sLogger;
        if (logger != null) {
            logger.e(message);
        }
    }

    public static void e(Throwable t, String message) {
        VideoLibraryLogger logger = sLogger;
        if (logger != null) {
            logger.e(t, message);
        }
    }

    public static void w(String message) {
        VideoLibraryLogger logger = sLogger;
        if (logger != null) {
            logger.w(message);
        }
    }

    public static void w(Throwable t, String message) {
        VideoLibraryLogger logger = sLogger;
        if (logger != null) {
            logger.w(t, message);
        }
    }
}
