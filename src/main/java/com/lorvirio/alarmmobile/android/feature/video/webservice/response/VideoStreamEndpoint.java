/*
 * Describes one stream endpoint as a protocol type plus separate holders for RTSP, SRTP and SIP
 * settings. Each holder is set on its own, so nothing here ties the protocol type to which holder
 * is filled. Any holder that was never set stays null, so check getStreamType and null-check the
 * matching holder before using it.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;

public class VideoStreamEndpoint
{
    private StreamProtocolEnum mStreamType;
    private RtspStreamEndpoint mRtspProperties;
    private SrtpStreamEndpoint mSrtpProperties;
    private SipStreamEndpoint mSipProperties;

    public StreamProtocolEnum getStreamType()
    {
        return mStreamType;
    }

    public void setStreamType(StreamProtocolEnum streamType)
    {
        this.mStreamType = streamType;
    }

    public RtspStreamEndpoint getRtspProperties()
    {
        return mRtspProperties;
    }

    public void setRtspProperties(RtspStreamEndpoint rtspProperties)
    {
        this.mRtspProperties = rtspProperties;
    }

    public SrtpStreamEndpoint getSrtpProperties()
    {
        return mSrtpProperties;
    }

    public void setSrtpProperties(SrtpStreamEndpoint srtpProperties)
    {
        this.mSrtpProperties = srtpProperties;
    }

    public SipStreamEndpoint getSipProperties() {
        return mSipProperties;
    }

    public void setSipProperties(SipStreamEndpoint sipStreamProperties) {
        this.mSipProperties = sipStreamProperties;
    }
}
