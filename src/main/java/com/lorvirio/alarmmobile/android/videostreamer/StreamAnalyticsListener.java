/*
 * Receives analytics events from the streaming code. VideoStreamerStream reports load, start,
 * pause, resume, stop and end for its one endpoint, while the StreamProxy classes report which
 * endpoint won or failed.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Told which endpoint a stream ended up using and how its life went, for analytics.
 */
public interface StreamAnalyticsListener {

    /**
     * StreamProxy always passes VPN as prevRemoteType.
     */
    void onStreamSwitchToDirectSucceeded(StreamEndpointEnum prevRemoteType, Identifier streamIdentifier);

    void onDirectStreamFailed(Identifier streamIdentifier);

    void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum streamTypeSucc, Identifier streamIdentifier);

    void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum streamTypeFail, Identifier streamIdentifier);

    void onStreamStart(Identifier streamIdentifier, StreamEndpointEnum streamEndpointEnum);

    void onStreamPause(Identifier streamIdentifier, StreamEndpointEnum streamEndpointEnum);

    void onStreamResume(Identifier streamIdentifier, StreamEndpointEnum streamEndpointEnum);

    /**
     * isStreaming tells whether video had begun rendering before the stop.
     */
    void onStreamStop(Identifier streamIdentifier, boolean isStreaming, StreamEndpointEnum streamEndpointEnum);

    void onStreamEnd(Identifier streamIdentifier, boolean isStreaming, StreamEndpointEnum streamEndpointEnum);

    void logStartPlaybackLoad(Identifier identifier, StreamEndpointEnum streamType);

    /**
     * succeeded is false when the player errored before its first frame.
     */
    void logEndPlaybackLoad(Identifier identifier, boolean succeeded, StreamEndpointEnum streamType);
}
