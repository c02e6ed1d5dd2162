/*
 * Immutable description of an RTSP stream, built on the StreamProperties base, which holds the
 * identifier, the VPN and direct endpoints, whether the direct one may work, and the forced VPN
 * delay. The three short constructors fill in defaults and delegate to the full one: no login or
 * password, no upstream audio, no full duplex, live rather than recorded video, and downstream
 * audio starting muted. withSingleEndpoint rebuilds the object around one endpoint, which Stream
 * uses to fix the path it connects on.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * An RTSP stream: its endpoints, camera credentials and audio abilities.
 */
public class RtspStreamProperties extends StreamProperties {

    private final boolean mSupportsDownstreamAudio;
    private final boolean mSupportsUpstreamAudio;
    private final float mUpstreamAudioVolume;
    private final String mLogin;
    private final String mPassword;
    private final boolean mStartMuted;
    private final boolean mIsPlayback;
    private final boolean mSupportsFullDuplex;

    public RtspStreamProperties(EndPointUrl vpnEndpoint, Identifier identifier) {
        // Variant without audio: downstream audio is off and the upstream volume is zero.
        this(false, 0f, vpnEndpoint, identifier);
    }

    public RtspStreamProperties(boolean supportsDownstreamAudio, float upstreamAudioVolume, EndPointUrl vpnEndpoint,
                                Identifier identifier) {
        // Downstream audio is as given but always starts muted (startMuted true), and no direct
        // endpoint is set, so the VPN endpoint is the only path.
        this(supportsDownstreamAudio, false, upstreamAudioVolume, null, null, vpnEndpoint, true, null, false, 0,
                identifier, false, false);
    }

    public RtspStreamProperties(EndPointUrl vpnEndpoint, EndPointUrl directEndpoint, boolean directConnectionMayWork,
                                int vpnForcedDelayMs, Identifier identifier) {
        // Keeps both endpoints, the direct-connection flag and the delay, with every audio ability
        // off.
        this(false, false, 0f, null, null, vpnEndpoint, true, directEndpoint, directConnectionMayWork,
                vpnForcedDelayMs, identifier, false, false);
    }

    /**
     * @param isPlayback true for recorded video, false for live video
     */
    public RtspStreamProperties(boolean supportsDownstreamAudio, boolean supportsUpstreamAudio, float upstreamAudioVolume,
                                String login, String password, EndPointUrl vpnEndpoint, boolean startMuted,
                                EndPointUrl directEndpoint, boolean directConnectionMayWork, int vpnForcedDelayMs,
                                Identifier identifier, boolean isPlayback, boolean supportsFullDuplex) {
        super(identifier, vpnEndpoint, directEndpoint, directConnectionMayWork, vpnForcedDelayMs);
        mSupportsDownstreamAudio = supportsDownstreamAudio;
        mSupportsUpstreamAudio = supportsUpstreamAudio;
        mUpstreamAudioVolume = upstreamAudioVolume;
        mLogin = login;
        mPassword = password;
        mStartMuted = startMuted;
        mIsPlayback = isPlayback;
        mSupportsFullDuplex = supportsFullDuplex;
    }

    @Override
    public boolean supportsDownstreamAudio() {
        return mSupportsDownstreamAudio;
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return mSupportsUpstreamAudio;
    }

    @Override
    public boolean supportsFullDuplex() {
        return mSupportsFullDuplex;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return mStartMuted;
    }

    public float getUpstreamAudioVolume() {
        return mUpstreamAudioVolume;
    }

    public String getLogin() {
        return mLogin;
    }

    public String getPassword() {
        return mPassword;
    }

    public boolean isPlayback() {
        return mIsPlayback;
    }

    @Override
    public StreamProperties withSingleEndpoint(EndPointUrl endpoint) {
        // Puts the chosen endpoint in the VPN slot, with no direct endpoint, the direct flag false
        // and zero delay. Audio settings, credentials, identifier and the playback flag carry over
        // unchanged.
        return new RtspStreamProperties(mSupportsDownstreamAudio, mSupportsUpstreamAudio, mUpstreamAudioVolume, mLogin,
                mPassword, endpoint, mStartMuted, null, false, 0, getIdentifier(), mIsPlayback, mSupportsFullDuplex);
    }
}
