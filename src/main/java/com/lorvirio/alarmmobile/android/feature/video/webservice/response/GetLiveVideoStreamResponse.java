package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

/**
 * The endpoint of a live stream asked for one device (doorbell or intercom panel), with the MAC
 * address that names the stream and the volume the device plays upstream audio at.
 */
public class GetLiveVideoStreamResponse extends BaseVideoStreamResponse
{
    private String mMacAddress;
    private float mDefaultUpstreamAudioVolume;

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public float getDefaultUpstreamAudioVolume()
    {
        return mDefaultUpstreamAudioVolume;
    }

    public void setDefaultUpstreamAudioVolume(float defaultUpstreamAudioVolume)
    {
        mDefaultUpstreamAudioVolume = defaultUpstreamAudioVolume;
    }

    /**
     * A stream endpoint is only good for one call, so it is never cached.
     */
    @Override
    public boolean shouldCacheResponse()
    {
        return false;
    }
}
