package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * One way to reach a stream: its path type, the video URL, the URL for talking back to the camera
 * (if any), and how much to buffer.
 */
public class EndPointUrl {

    private final StreamEndpointEnum mStreamEndpointType;
    private final String mUrl;
    private final String mUpstreamAudioUrl;
    private final int mBufferInMs;

    public EndPointUrl(StreamEndpointEnum streamEndpointType, String url, int bufferInMs) {
        this(streamEndpointType, url, null, bufferInMs);
    }

    public EndPointUrl(StreamEndpointEnum streamEndpointType, String url, String upstreamAudioUrl, int bufferInMs) {
        mStreamEndpointType = streamEndpointType;
        mUrl = url;
        mUpstreamAudioUrl = upstreamAudioUrl;
        mBufferInMs = bufferInMs;
    }

    public StreamEndpointEnum getStreamEndpointType() {
        return mStreamEndpointType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getUpstreamAudioUrl() {
        return mUpstreamAudioUrl;
    }

    public int getBufferInMs() {
        return mBufferInMs;
    }
}
