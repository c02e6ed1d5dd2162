package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * An error reported by the stream pipeline: which element raised it, its message and debug detail.
 */
public class GStreamerError {

    private final String mSource;
    private final String mMessage;
    private final String mDebug;

    public GStreamerError(String source, String message, String debug) {
        mSource = source;
        mMessage = message;
        mDebug = debug;
    }

    public String getSource() {
        return mSource;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDebug() {
        return mDebug;
    }

    @Override
    public String toString() {
        return mSource + ": " + mMessage + (mDebug == null || mDebug.isEmpty() ? "" : " (" + mDebug + ")");
    }
}
