/*
 * Holds the RTSP details of a stream endpoint and turns them into RtspStreamProperties for the
 * streamer. The details are a URL, a flag for downstream camera audio and a buffer length. Both
 * conversion methods pass the URL through StreamerUtils.getRtspshUrl and wrap it, with the buffer
 * value, in an EndPointUrl tagged StreamEndpointEnum.VPN. They differ in one way: the live version
 * also carries the downstream audio flag and the caller's upstream volume.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamerUtils;

public class RtspStreamEndpoint
{
    private String mRtspUrl;
    private boolean mCameraSupportsDownstreamAudio;
    private int mBufferForMobileRtspStreamingInMs;

    public String getRtspUrl()
    {
        return mRtspUrl;
    }

    public void setRtspUrl(String rtspUrl)
    {
        this.mRtspUrl = rtspUrl;
    }

    public boolean cameraSupportsDownstreamAudio()
    {
        return mCameraSupportsDownstreamAudio;
    }

    public void setCameraSupportsDownstreamAudio(boolean supportsDownstreamAudio)
    {
        mCameraSupportsDownstreamAudio = supportsDownstreamAudio;
    }

    public int getBufferForMobileRtspStreamingInMs()
    {
        return mBufferForMobileRtspStreamingInMs;
    }

    public void setBufferForMobileRtspStreamingInMs(int bufferForMobileRtspStreamingInMs)
    {
        mBufferForMobileRtspStreamingInMs = bufferForMobileRtspStreamingInMs;
    }

    public RtspStreamProperties toStreamProperties(float defaultUpstreamAudioVolume, Identifier streamIdentifier)
    {
        // The stored URL is never used as is; it always goes through getRtspshUrl first. Any
        // change to that helper therefore changes every endpoint built here.
        return new RtspStreamProperties(cameraSupportsDownstreamAudio(), defaultUpstreamAudioVolume,
                new EndPointUrl(StreamEndpointEnum.VPN, StreamerUtils.getRtspshUrl(getRtspUrl()),
                        getBufferForMobileRtspStreamingInMs()), streamIdentifier);
    }

    /**
     * Uses the shorter RtspStreamProperties constructor, which takes no downstream audio flag and
     * no volume.
     */
    public RtspStreamProperties toContinuousRecordingStreamProperties(Identifier streamIdentifier)
    {
        return new RtspStreamProperties(new EndPointUrl(StreamEndpointEnum.VPN,
                StreamerUtils.getRtspshUrl(getRtspUrl()),
                getBufferForMobileRtspStreamingInMs()), streamIdentifier);
    }
}
