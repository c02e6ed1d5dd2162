/*
 * Null-object StreamListener: every callback has an empty body, so events sent to it are dropped.
 * Code holding one can report stream events without a null check. Stream puts one in whenever it
 * is given a null listener and whenever its listeners are unbound without a replacement.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Ignores every stream event; stands in once the real listener is unbound.
 */
public class DummyStreamListener implements StreamListener {

    @Override
    public void onStreamStart(StreamSource stream) {
    }

    @Override
    public void onStreamStop(StreamSource stream) {
    }

    @Override
    public void onStreamFailedToConnect(StreamSource stream) {
    }

    @Override
    public void onStreamError(StreamSource stream, GStreamerError error) {
    }

    @Override
    public void onStreamEnd(StreamSource stream) {
    }

    @Override
    public void onStreamProgress(StreamSource stream, long progress) {
    }

    @Override
    public void onStreamAspectRatioChanged(StreamSource stream, float aspectRatio) {
    }

    @Override
    public void onStreamStabilityChanged(StreamSource stream, boolean stableEnough) {
    }

    @Override
    public void onException(StreamSource stream, Exception exception) {
    }

    @Override
    public void onDidReceiveInvalidNalu(int naluValue) {
    }
}
