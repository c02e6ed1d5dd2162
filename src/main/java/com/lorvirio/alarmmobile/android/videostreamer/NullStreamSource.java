/*
 * Null-object StreamSource that stands for the absence of a stream. isNull answers true, controls
 * and setters do nothing, capability and state queries answer false, and endpoint queries answer
 * null or zero. Callers can hold one in place of null and test isNull before acting. Two members
 * differ from that pattern: startDownstreamAudioMuted answers true, and toVideoStreamerStream
 * throws.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.view.Surface;

/**
 * Stands for "no stream": every control does nothing and every question answers "no".
 */
public class NullStreamSource implements StreamSource {

    /**
     * Shared identifier with an empty id and name and no type, so getIdentifier never returns
     * null; by Identifier.equals it equals any other Identifier built from two empty strings with
     * no type.
     */
    private static final Identifier NO_IDENTIFIER = new Identifier<>("", "");

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public void unbindListeners(StreamAdapter dummyStreamAdapter) {
    }

    @Override
    public void unbindListeners(StreamAdapter dummyStreamAdapter, StreamListener streamListener) {
    }

    @Override
    public void play() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void playBack() {
    }

    @Override
    public void record() {
    }

    @Override
    public void pauseAudioPipelines() {
    }

    @Override
    public void resumeAudioPipelines() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void setPlaybackRate(float playbackRate, long amountToSkip) {
    }

    @Override
    public void setMicrophoneEnabled(boolean micEnabled) {
    }

    @Override
    public void setMicrophoneVolume(float volume) {
    }

    @Override
    public void setSpeakerEnabled(boolean speakerEnabled) {
    }

    @Override
    public boolean isMicrophoneEnabled() {
        return false;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return false;
    }

    @Override
    public boolean hasFullDuplexStarted() {
        return false;
    }

    /**
     * No stream has no path.
     */
    @Override
    public StreamEndpointEnum getStreamType() {
        return null;
    }

    @Override
    public void setOutputSurface(Surface outputSurface) {
    }

    @Override
    public boolean isStreaming() {
        return false;
    }

    @Override
    public Identifier getIdentifier() {
        return NO_IDENTIFIER;
    }

    @Override
    public void setStreamListener(StreamListener streamListener) {
    }

    @Override
    public void setMainThreadHandler(MainThreadHandler mainThreadHandler) {
    }

    @Override
    public void setPushToTalkListener(PushToTalkListener pushToTalkListener) {
    }

    @Override
    public void setStreamAdapter(StreamAdapter streamAdapter) {
    }

    @Override
    public boolean supportsDownstreamAudio() {
        return false;
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return false;
    }

    @Override
    public boolean supportsFullDuplex() {
        return false;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        // Answers true, unlike the other audio queries: with no stream, downstream audio counts as
        // starting muted.
        return true;
    }

    @Override
    public void setIsBeingHandedOff(boolean isBeingHandedOff) {
    }

    @Override
    public boolean isBeingHandedOff() {
        return false;
    }

    @Override
    public boolean isStreamingDuringHandoff() {
        return false;
    }

    @Override
    public VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate) {
        // Throws UnsupportedOperationException rather than returning a stream, so a caller
        // converting a source must check isNull first.
        throw new UnsupportedOperationException("No stream to convert");
    }

    @Override
    public StreamProperties createDirectEndpoint() {
        // Null, matching what Stream.createDirectEndpoint returns when its properties hold no
        // direct endpoint.
        return null;
    }

    @Override
    public StreamProperties createVPNEndpoint() {
        return null;
    }

    @Override
    public boolean canDirectConnectionWork() {
        return false;
    }

    @Override
    public EndPointUrl endPointToUse() {
        return null;
    }

    @Override
    public int getVPNForcedDelay() {
        // Zero, the same forced delay that the SIP and SRTP properties pass to their base.
        return 0;
    }
}
