/*
 * Default StreamAnalyticsListener that writes one debug line per stream event, prefixed with the
 * stream identifier. Only the direct-switch success and failure callbacks also reach analytics
 * here. The VPN forced-delay callbacks only log debug lines, leaving analytics to subclasses,
 * which call super and then use getVpnForcedDelayConnectionResult. The playback-load hooks do
 * nothing here, so subclasses that track load time must override both.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAnalyticsListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class StreamAnalyticsLogger implements StreamAnalyticsListener
{
    @Override
    public void onStreamSwitchToDirectSucceeded(StreamEndpointEnum prevRemoteType, Identifier streamIdentifier)
    {
        BaseLogger.d(String.format("%s: rtsp stream switched to Direct from: %s", streamIdentifier, prevRemoteType.getStr()));
        ADCAnalyticsUtilsActions.logVideoRtspDirectConnection(prevRemoteType.getStr());
    }

    @Override
    public void onDirectStreamFailed(Identifier streamIdentifier)
    {
        BaseLogger.d(String.format("%s: direct rtsp stream failed", streamIdentifier));
        // Uses the literal "Failed" on the same analytics call that records the previous endpoint
        // on success.
        ADCAnalyticsUtilsActions.logVideoRtspDirectConnection("Failed");
    }

    @Override
    public void onVpnForcedDelaySingleStreamSucceeded(StreamEndpointEnum streamTypeSucc, Identifier streamIdentifier)
    {
        BaseLogger.d(String.format("%s: %s rtsp stream succeeded first using VPN forced delay", streamIdentifier, streamTypeSucc.getStr()));
    }

    @Override
    public void onVpnForcedDelaySingleStreamFailed(StreamEndpointEnum streamTypeFail, Identifier streamIdentifier)
    {
        BaseLogger.d(String.format("%s: %s rtsp stream failed using VPN forced delay", streamIdentifier, streamTypeFail.getStr()));
    }

    /**
     * Package-private helper for subclasses: the flag picks the suffix, so an endpoint whose
     * getStr() is s gives "s-Succeeded" when true and "s-Failed" when false.
     */
    String getVpnForcedDelayConnectionResult(StreamEndpointEnum streamType, boolean wasStreamSuccessful)
    {
        return String.format(wasStreamSuccessful ? "%s-Succeeded" : "%s-Failed", streamType.getStr());
    }

    @Override
    public void onStreamStart(Identifier streamIdentifier, StreamEndpointEnum streamEndpointEnum)
    {
        // The endpoint here and in the following lifecycle lines is formatted through %s, which
        // uses its toString() rather than getStr().
        BaseLogger.d(String.format("%s: %s rtsp stream started", streamIdentifier, streamEndpointEnum));
    }

    @Override
    public void onStreamPause(Identifier streamIdentifier, StreamEndpointEnum streamEndpointEnum)
    {
        BaseLogger.d(String.format("%s: %s rtsp stream paused", streamIdentifier, streamEndpointEnum));
    }

    @Override
    public void onStreamResume(Identifier streamIdentifier, StreamEndpointEnum streamEndpointEnum)
    {
        BaseLogger.d(String.format("%s: %s rtsp stream resumed", streamIdentifier, streamEndpointEnum));
    }

    @Override
    public void onStreamStop(Identifier streamIdentifier, boolean isStreaming, StreamEndpointEnum streamEndpointEnum) {
        BaseLogger.d(String.format("%s: %s rtsp stream stopped - %s", streamIdentifier, streamEndpointEnum, isStreaming ? "Currently Streaming" : "Not Streaming"));
    }

    @Override
    public void onStreamEnd(Identifier streamIdentifier, boolean isStreaming, StreamEndpointEnum streamEndpointEnum) {
        BaseLogger.d(String.format("%s: %s rtsp stream ended - %s", streamIdentifier, streamEndpointEnum, isStreaming ? "Currently Streaming" : "Not Streaming"));
    }

    @Override
    public void logStartPlaybackLoad(Identifier identifier, StreamEndpointEnum streamType)
    {
        // intentionally empty
    }

    @Override
    public void logEndPlaybackLoad(Identifier identifier, boolean succeeded, StreamEndpointEnum streamType)
    {
        // intentionally empty
    }
}
