package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Told about the life of a stream: start, progress, errors and end.
 */
public interface StreamListener {

    void onStreamStart(StreamSource stream);

    void onStreamStop(StreamSource stream);

    void onStreamFailedToConnect(StreamSource stream);

    void onStreamError(StreamSource stream, GStreamerError error);

    void onStreamEnd(StreamSource stream);

    /**
     * @param progress position reached, in milliseconds
     */
    void onStreamProgress(StreamSource stream, long progress);

    void onStreamAspectRatioChanged(StreamSource stream, float aspectRatio);

    void onStreamStabilityChanged(StreamSource stream, boolean stableEnough);

    void onException(StreamSource stream, Exception exception);

    void onDidReceiveInvalidNalu(int naluValue);
}
