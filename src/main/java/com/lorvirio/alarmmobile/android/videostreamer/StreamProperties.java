package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * What a stream needs to connect: its identifier, the VPN endpoint and, when the camera may be
 * reachable on the local network, the direct endpoint; plus the audio abilities of the camera.
 */
public abstract class StreamProperties {

    private final Identifier mIdentifier;
    private final EndPointUrl mVpnEndpoint;
    private final EndPointUrl mDirectEndpoint;
    private final boolean mDirectConnectionMayWork;
    private final int mVpnForcedDelayMs;

    protected StreamProperties(Identifier identifier, EndPointUrl vpnEndpoint, EndPointUrl directEndpoint,
                               boolean directConnectionMayWork, int vpnForcedDelayMs) {
        mIdentifier = identifier;
        mVpnEndpoint = vpnEndpoint;
        mDirectEndpoint = directEndpoint;
        mDirectConnectionMayWork = directConnectionMayWork;
        mVpnForcedDelayMs = vpnForcedDelayMs;
    }

    public Identifier getIdentifier() {
        return mIdentifier;
    }

    public EndPointUrl getVpnEndpoint() {
        return mVpnEndpoint;
    }

    /**
     * Null when the stream has only a VPN endpoint.
     */
    public EndPointUrl getDirectEndpoint() {
        return mDirectEndpoint;
    }

    /**
     * A direct connection is tried only when there is a direct endpoint and the server says the
     * camera may be reachable that way.
     */
    public boolean canDirectConnectionWork() {
        return mDirectConnectionMayWork && mDirectEndpoint != null;
    }

    /**
     * How long the VPN stream waits for the direct stream before starting, in milliseconds.
     */
    public int getVpnForcedDelayMs() {
        return mVpnForcedDelayMs;
    }

    public boolean supportsDownstreamAudio() {
        return false;
    }

    public boolean supportsUpstreamAudio() {
        return false;
    }

    public boolean supportsFullDuplex() {
        return false;
    }

    public boolean startDownstreamAudioMuted() {
        return true;
    }

    /**
     * The same stream reached only through the given endpoint.
     */
    public abstract StreamProperties withSingleEndpoint(EndPointUrl endpoint);
}
