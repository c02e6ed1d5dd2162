package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Owner of single-endpoint streams (a stream that tries several endpoints). It hears each child's
 * events in place of the child's stream listener.
 */
public interface VideoStreamerStreamDelegate {

    void streamDidStart(VideoStreamerStream stream);

    void streamDidFailToConnect(VideoStreamerStream stream);

    void streamDidReceiveError(VideoStreamerStream stream, GStreamerError error);

    void streamDidEnd(VideoStreamerStream stream);

    void streamDidChangeAspectRatio(VideoStreamerStream stream, float aspectRatio);
}
