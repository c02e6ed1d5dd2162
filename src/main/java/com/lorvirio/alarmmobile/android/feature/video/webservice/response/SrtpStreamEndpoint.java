/*
 * Collects the SRTP settings for a stream and packs them into an SrtpStreamProperties for the
 * streamer. The settings are separate video and audio addresses, ports, crypto keys and SSRC
 * values, plus the audio channel count. The key getters convert the stored Base64 text to hex
 * through BaseStringUtils on each call, so the fields keep the form they were set in.
 * toStreamProperties reads all values through the getters, then adds the caller's volume, stream
 * identifier and media gateway address.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.EncryptionAuthType;
import com.lorvirio.alarmmobile.android.videostreamer.EncryptionCipherType;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.SrtpStreamProperties;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public class SrtpStreamEndpoint
{
    private int mAudioChannels;
    private int mVideoPort;
    private int mAudioPort;
    private String mSdp;
    private String mVideoCryptoKey;
    private String mVideoCryptoCipher;
    private String mVideoCryptoAuthentication;
    private String mAudioCryptoKey;
    private String mAudioCryptoCipher;
    private String mAudioCryptoAuthentication;
    private String mVideoIP;
    private String mAudioIP;
    /**
     * RTP SSRC values are unsigned 32-bit numbers, so a long holds any of them without turning
     * negative.
     */
    private long mIncomingVideoSSRC;
    private long mIncomingAudioSSRC;
    private long mOutgoingAudioSSRC;

    public void setSDP(String sdp)
    {
        mSdp = sdp;
    }

    public String getVideoIP()
    {
        return mVideoIP;
    }

    public void setVideoIP(String videoIP)
    {
        mVideoIP = videoIP;
    }

    public int getVideoPort()
    {
        return mVideoPort;
    }

    public void setVideoPort(int videoPort)
    {
        mVideoPort = videoPort;
    }

    /**
     * Returns hex text rather than the stored Base64, and converts again on every call.
     */
    public String getVideoCryptoKey()
    {
        return decryptKey(mVideoCryptoKey);
    }

    public void setVideoCryptoKey(String videoCryptoKey)
    {
        mVideoCryptoKey = videoCryptoKey;
    }

    public void setVideoCryptoCipher(String videoCryptoCipher)
    {
        mVideoCryptoCipher = videoCryptoCipher;
    }

    public void setVideoCryptoAuthentication(String videoCryptoAuthentication)
    {
        mVideoCryptoAuthentication = videoCryptoAuthentication;
    }

    public String getAudioIP()
    {
        return mAudioIP;
    }

    public void setAudioIP(String audioIP)
    {
        mAudioIP = audioIP;
    }

    public int getAudioPort()
    {
        return mAudioPort;
    }

    public void setAudioPort(int audioPort)
    {
        mAudioPort = audioPort;
    }

    public String getAudioCryptoKey()
    {
        return decryptKey(mAudioCryptoKey);
    }

    public void setAudioCryptoKey(String audioCryptoKey)
    {
        mAudioCryptoKey = audioCryptoKey;
    }

    public void setAudioCryptoCipher(String audioCryptoCipher)
    {
        mAudioCryptoCipher = audioCryptoCipher;
    }

    public void setAudioCryptoAuthentication(String audioCryptoAuthentication)
    {
        mAudioCryptoAuthentication = audioCryptoAuthentication;
    }

    public int getAudioChannels()
    {
        return mAudioChannels;
    }

    public void setAudioChannels(int audioChannels)
    {
        mAudioChannels = audioChannels;
    }

    public long getOutgoingAudioSSRC()
    {
        return mOutgoingAudioSSRC;
    }

    public void setOutgoingAudioSSRC(long outgoingAudioSSRC)
    {
        this.mOutgoingAudioSSRC = outgoingAudioSSRC;
    }

    public long getIncomingAudioSSRC()
    {
        return mIncomingAudioSSRC;
    }

    public void setIncomingAudioSSRC(long incomingAudioSSRC)
    {
        this.mIncomingAudioSSRC = incomingAudioSSRC;
    }

    public long getIncomingVideoSSRC()
    {
        return mIncomingVideoSSRC;
    }

    public void setIncomingVideoSSRC(long incomingVideoSSRC)
    {
        this.mIncomingVideoSSRC = incomingVideoSSRC;
    }

    /**
     * Despite its name, this only re-encodes: Base64 text becomes hex text through
     * BaseStringUtils.base64ToHexString. No key or cipher is involved.
     */
    private String decryptKey(String key)
    {
        return BaseStringUtils.base64ToHexString(key);
    }

    public SrtpStreamProperties toStreamProperties(float defaultUpstreamAudioVolume, Identifier streamIdentifier, String mediaGatewayAddress)
    {
        String audioIP = getAudioIP();
        String videoIP = getVideoIP();
        int audioPort = getAudioPort();
        int videoPort = getVideoPort();
        long outgoingAudioSSRC = getOutgoingAudioSSRC();
        long incomingAudioSSRC = getIncomingAudioSSRC();
        long incomingVideoSSRC = getIncomingVideoSSRC();
        // Video and audio both use AES_CM_128 with HMAC_SHA1_80. These are fixed constants in this
        // method.
        EncryptionCipherType videoCipher =  EncryptionCipherType.AES_CM_128;
        EncryptionAuthType videoAuth = EncryptionAuthType.HMAC_SHA1_80;
        // The video and audio keys reach the properties object already in hex form, because they
        // come from the getters.
        String videoKey = getVideoCryptoKey();
        EncryptionCipherType audioCipher = EncryptionCipherType.AES_CM_128;
        EncryptionAuthType audioAuth =  EncryptionAuthType.HMAC_SHA1_80;
        String audioKey = getAudioCryptoKey();
        int audioChannels = getAudioChannels();

        // Argument order matters. The audio address and port come before the video ones, and the
        // SSRCs go outgoing audio, incoming audio, incoming video. Swapping two arguments of the
        // same type would still compile but would misroute the stream.
        return new SrtpStreamProperties(audioIP,
                videoIP,
                audioPort,
                videoPort,
                outgoingAudioSSRC,
                incomingAudioSSRC,
                incomingVideoSSRC,
                videoCipher,
                videoAuth,
                videoKey,
                audioCipher,
                audioAuth,
                audioKey,
                defaultUpstreamAudioVolume,
                audioChannels,
                streamIdentifier,
                mediaGatewayAddress);

    }

}
