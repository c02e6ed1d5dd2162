package com.lorvirio.alarmmobile.android.videostreamer.webrtc.util

import org.webrtc.VideoFrame
import org.webrtc.VideoSink

/**
 * Passes frames on to a target sink that can be swapped or removed while the track keeps running.
 * Frames arriving with no target are dropped.
 */
class ProxyVideoSink : VideoSink {

    @Volatile
    private var target: VideoSink? = null

    @Synchronized
    fun setTargetVideoSink(videoSink: VideoSink?) {
        target = videoSink
    }

    @Synchronized
    fun unbindTargetVideoSink() {
        target = null
    }

    @Synchronized
    override fun onFrame(frame: VideoFrame) {
        target?.onFrame(frame)
    }
}
