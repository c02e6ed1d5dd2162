/*
 * Immutable settings for an encrypted doorbell session. They hold separate audio and video
 * addresses and ports, and the SSRC of the outgoing audio and of each incoming stream. Audio and
 * video each have their own cipher, authentication type and key. They also hold the upstream
 * volume, the audio channel count and the media gateway address. The StreamProperties base gets
 * null endpoints, so Stream's doorbell factory is the one that accepts these properties. The class
 * reports two-way, full-duplex audio that starts unmuted.
 */
package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * An SRTP (encrypted RTP) doorbell stream set up by the media gateway: the audio and video
 * addresses, ports, SSRCs and keys of both directions.
 */
public class SrtpStreamProperties extends StreamProperties {

    private final String mAudioIp;
    private final String mVideoIp;
    private final int mAudioPort;
    private final int mVideoPort;
    /**
     * SSRCs are held as long because an RTP SSRC is an unsigned 32-bit value. The largest one,
     * 4294967295, is above Integer.MAX_VALUE (2147483647), and a long holds it without turning
     * negative. The outgoing SSRC is the one for the audio this device sends; the two incoming
     * ones identify the streams it receives.
     */
    private final long mOutgoingAudioSsrc;
    private final long mIncomingAudioSsrc;
    private final long mIncomingVideoSsrc;
    /**
     * Each enum here has a single constant, so the cipher is always AES_CM_128 and the
     * authentication always HMAC_SHA1_80 when these are set; the key strings are stored as given.
     */
    private final EncryptionCipherType mVideoCipher;
    private final EncryptionAuthType mVideoAuth;
    private final String mVideoKey;
    private final EncryptionCipherType mAudioCipher;
    private final EncryptionAuthType mAudioAuth;
    private final String mAudioKey;
    private final float mUpstreamAudioVolume;
    private final int mAudioChannels;
    private final String mMediaGatewayAddress;

    public SrtpStreamProperties(String audioIp, String videoIp, int audioPort, int videoPort, long outgoingAudioSsrc,
                                long incomingAudioSsrc, long incomingVideoSsrc, EncryptionCipherType videoCipher,
                                EncryptionAuthType videoAuth, String videoKey, EncryptionCipherType audioCipher,
                                EncryptionAuthType audioAuth, String audioKey, float upstreamAudioVolume,
                                int audioChannels, Identifier identifier, String mediaGatewayAddress) {
        // No VPN or direct endpoint, direct connection marked as unable to work, and no forced
        // delay: the session is reached through the addresses and ports below.
        super(identifier, null, null, false, 0);
        mAudioIp = audioIp;
        mVideoIp = videoIp;
        mAudioPort = audioPort;
        mVideoPort = videoPort;
        mOutgoingAudioSsrc = outgoingAudioSsrc;
        mIncomingAudioSsrc = incomingAudioSsrc;
        mIncomingVideoSsrc = incomingVideoSsrc;
        mVideoCipher = videoCipher;
        mVideoAuth = videoAuth;
        mVideoKey = videoKey;
        mAudioCipher = audioCipher;
        mAudioAuth = audioAuth;
        mAudioKey = audioKey;
        mUpstreamAudioVolume = upstreamAudioVolume;
        mAudioChannels = audioChannels;
        mMediaGatewayAddress = mediaGatewayAddress;
    }

    /**
     * Doorbell calls carry sound both ways.
     */
    @Override
    public boolean supportsDownstreamAudio() {
        return true;
    }

    @Override
    public boolean supportsUpstreamAudio() {
        return true;
    }

    @Override
    public boolean supportsFullDuplex() {
        return true;
    }

    @Override
    public boolean startDownstreamAudioMuted() {
        return false;
    }

    public String getAudioIp() {
        return mAudioIp;
    }

    public String getVideoIp() {
        return mVideoIp;
    }

    public int getAudioPort() {
        return mAudioPort;
    }

    public int getVideoPort() {
        return mVideoPort;
    }

    public long getOutgoingAudioSsrc() {
        return mOutgoingAudioSsrc;
    }

    public long getIncomingAudioSsrc() {
        return mIncomingAudioSsrc;
    }

    public long getIncomingVideoSsrc() {
        return mIncomingVideoSsrc;
    }

    public EncryptionCipherType getVideoCipher() {
        return mVideoCipher;
    }

    public EncryptionAuthType getVideoAuth() {
        return mVideoAuth;
    }

    public String getVideoKey() {
        return mVideoKey;
    }

    public EncryptionCipherType getAudioCipher() {
        return mAudioCipher;
    }

    public EncryptionAuthType getAudioAuth() {
        return mAudioAuth;
    }

    public String getAudioKey() {
        return mAudioKey;
    }

    public float getUpstreamAudioVolume() {
        return mUpstreamAudioVolume;
    }

    public int getAudioChannels() {
        return mAudioChannels;
    }

    public String getMediaGatewayAddress() {
        return mMediaGatewayAddress;
    }

    /**
     * An SRTP session has no alternative endpoints.
     */
    @Override
    public StreamProperties withSingleEndpoint(EndPointUrl endpoint) {
        // Returns this and ignores the argument, so a single-endpoint copy of an SRTP session is
        // the same object.
        return this;
    }
}
