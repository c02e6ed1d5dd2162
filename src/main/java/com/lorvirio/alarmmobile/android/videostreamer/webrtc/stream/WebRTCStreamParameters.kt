/*
 * Bundles everything a WebRTC stream needs into one immutable value: the stream, WebRTC and
 * push-to-talk listeners, an optional video sink, the EGL context, the main-thread handler and
 * Android context, and flags for full duplex and for starting with downstream audio muted.
 */
package com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream

import android.content.Context

import com.lorvirio.alarmmobile.android.videostreamer.Identifier
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener

import org.webrtc.EglBase
import org.webrtc.VideoSink

data class WebRTCStreamParameters(
    val streamListener: StreamListener,
    val webRTCStreamListener: WebRTCStreamListener,
    val pushToTalkListener: PushToTalkListener,
    val videoSink: VideoSink?,
    val eglBase: EglBase,
    val mainThreadHandler: MainThreadHandler,
    val context: Context,
    val supportsFullDuplex: Boolean,
    val shouldStartDownstreamAudioMuted: Boolean,
    val identifier: Identifier<*>
)
