/*
 * Common contract for the objects that play camera video: VideoStreamerStream plays one endpoint,
 * and the StreamProxy classes choose between a direct and a VPN endpoint behind the same methods,
 * so callers can treat both alike.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

import android.view.Surface;

/**
 * A video stream from one camera: playback control, two-way audio, the listeners it reports to,
 * and the endpoints it can connect through.
 */
public interface StreamSource {

    /**
     * True for the placeholder that stands for "no stream".
     */
    boolean isNull();

    void unbindListeners(StreamAdapter dummyStreamAdapter);

    void unbindListeners(StreamAdapter dummyStreamAdapter, StreamListener streamListener);

    void play();

    void stop();

    void playBack();

    void record();

    void pauseAudioPipelines();

    void resumeAudioPipelines();

    void pause();

    void resume();

    void setPlaybackRate(float playbackRate, long amountToSkip);

    void setMicrophoneEnabled(boolean micEnabled);

    void setMicrophoneVolume(float volume);

    /**
     * StreamProxy copies this setting onto the child it chooses.
     */
    void setSpeakerEnabled(boolean speakerEnabled);

    boolean isMicrophoneEnabled();

    boolean isSpeakerEnabled();

    boolean hasFullDuplexStarted();

    /**
     * For a proxy this is the chosen path, or before a choice the one it will try first.
     */
    StreamEndpointEnum getStreamType();

    void setOutputSurface(Surface outputSurface);

    boolean isStreaming();

    Identifier getIdentifier();

    void setStreamListener(StreamListener streamListener);

    void setMainThreadHandler(MainThreadHandler mainThreadHandler);

    void setPushToTalkListener(PushToTalkListener pushToTalkListener);

    void setStreamAdapter(StreamAdapter streamAdapter);

    boolean supportsDownstreamAudio();

    boolean supportsUpstreamAudio();

    boolean supportsFullDuplex();

    boolean startDownstreamAudioMuted();

    void setIsBeingHandedOff(boolean isBeingHandedOff);

    boolean isBeingHandedOff();

    boolean isStreamingDuringHandoff();

    VideoStreamerStream toVideoStreamerStream(VideoStreamerStreamDelegate delegate);

    StreamProperties createDirectEndpoint();

    StreamProperties createVPNEndpoint();

    /**
     * StreamProxy.play reads this to decide whether to start a direct child at all.
     */
    boolean canDirectConnectionWork();

    EndPointUrl endPointToUse();

    /**
     * StreamProxyVpnForcedDelay uses this as the delay in milliseconds before its VPN child
     * starts, treating negatives as zero.
     */
    int getVPNForcedDelay();
}
