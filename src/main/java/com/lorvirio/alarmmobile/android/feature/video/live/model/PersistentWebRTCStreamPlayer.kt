package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamListener
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamSource

import org.webrtc.SessionDescription
import org.webrtc.VideoSink

/**
 * Since the PersistentStreamPlayer does not know which StreamSource implementation is being used,
 * its not able to add functions from the WebRTCStreamSource without type casting. This allows us to
 * expose some of those functions so that PersistentStreamPlayer can execute WebRTC specific functionality.
 */
class PersistentWebRTCStreamPlayer : PersistentStreamPlayer(), WebRTCStreamSource {
    /**
     * Throws if mStreamSource is null or not a WebRTCStreamSource. The two setters below follow
     * the same rule, so a WebRTC source must be attached before any of these calls.
     */
    override fun setSDPAnswer(answer: SessionDescription) {
        (mStreamSource as? WebRTCStreamSource)?.setSDPAnswer(answer)
            ?: throw Exception("mStreamSource is not an instance of WebRTCStreamSource - setSDPAnswer")
    }

    override fun setWebRTCStreamListener(webRTCStreamListener: WebRTCStreamListener) {
        (mStreamSource as? WebRTCStreamSource)?.setWebRTCStreamListener(webRTCStreamListener)
            ?: throw Exception("mStreamSource is not an instance of WebRTCStreamSource - setWebRTCStreamListener")
    }

    /**
     * A null sink is passed through to the source unchanged, not rejected.
     */
    override fun setVideoSink(sink: VideoSink?) {
        (mStreamSource as? WebRTCStreamSource)?.setVideoSink(sink)
            ?: throw Exception("mStreamSource is not an instance of WebRTCStreamSource - setVideoSink")
    }
}
