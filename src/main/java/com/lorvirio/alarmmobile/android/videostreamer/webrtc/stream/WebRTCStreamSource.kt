package com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream

import com.lorvirio.alarmmobile.android.videostreamer.StreamSource
import org.webrtc.SessionDescription
import org.webrtc.VideoSink

/**
 * A stream over WebRTC: it needs the camera's SDP answer and draws into a video sink.
 */
interface WebRTCStreamSource : StreamSource {

    fun setSDPAnswer(answer: SessionDescription)

    fun setWebRTCStreamListener(webRTCStreamListener: WebRTCStreamListener)

    fun setVideoSink(videoSink: VideoSink?)
}
