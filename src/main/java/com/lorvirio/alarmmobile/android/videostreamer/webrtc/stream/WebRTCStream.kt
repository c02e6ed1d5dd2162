/*
 * Wraps a peer connection client as a WebRTC stream source and turns its events into stream,
 * push-to-talk and SDP listener calls. play starts the connection, and the client's offer goes out
 * through webRTCStreamListener. The caller then feeds the answer back through setSDPAnswer. Once
 * media arrives, the first remote video track feeds a fixed proxy sink, and with full duplex the
 * first audio track becomes the speaker output. Failure and disconnect events post stop and the
 * listener call to the main thread handler, while methods this source does not handle throw
 * UnsupportedOperationException.
 */
package com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream

import android.view.Surface

import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger
import com.lorvirio.alarmmobile.android.videostreamer.DummyPushToTalkListener
import com.lorvirio.alarmmobile.android.videostreamer.DummyStreamListener
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl
import com.lorvirio.alarmmobile.android.videostreamer.Identifier
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStream
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStreamDelegate
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer.PeerConnectionClient
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer.PeerConnectionClientImpl
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer.PeerConnectionListener
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.util.DummyWebRTCStreamListener
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.util.ProxyVideoSink

import java.util.concurrent.atomic.AtomicBoolean

import org.webrtc.AudioTrack
import org.webrtc.MediaStream
import org.webrtc.SessionDescription
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * WebRTC stream source. Exposes a subset of the [VideoStreamerStream] surface; legacy-only methods
 * throw [UnsupportedOperationException] so accidental cross-wiring surfaces immediately.
 */
class WebRTCStream(private val parameters: WebRTCStreamParameters) : PeerConnectionListener, WebRTCStreamSource {

    /**
     * These three listeners are never null: unbinding swaps in dummy implementations, so the
     * callbacks below can call them without checks.
     */
    private var streamListener: StreamListener
    private var pushToTalkListener: PushToTalkListener

    private var isMicrophoneEnabled: Boolean = false
    private var isSpeakerEnabled: Boolean = false
    /**
     * Latched to true on the first microphone enable of a full-duplex stream; nothing in this
     * class sets it back to false.
     */
    private var hasFullDuplexStarted: Boolean = false

    /**
     * First remote video track from streamDidStartStreaming, held so stop can drop it.
     */
    private var videoStream: VideoTrack? = null
    private var remoteAudio: AudioTrack? = null

    private var webRTCStreamListener: WebRTCStreamListener
    private var videoSink: VideoSink?

    private var mainThreadHandler: MainThreadHandler?

    private var peerConnectionClient: PeerConnectionClient? = null
    /**
     * The remote track is always attached to this proxy, never to videoSink directly, so the
     * target sink can be swapped or unbound without touching the track.
     */
    private val proxyVideoSink: ProxyVideoSink
    /**
     * Indicates that the streamer is currently streaming
     */
    private val isStreaming = AtomicBoolean(false)
    /**
     * Indicates that the streamer is currently being handed off
     */
    private val isBeingHandedOff = AtomicBoolean(false)

    /**
     * Registers this stream as the peer client's listener and points the proxy at the initial sink
     * from the parameters.
     */
    init {
        streamListener = parameters.streamListener
        webRTCStreamListener = parameters.webRTCStreamListener
        pushToTalkListener = parameters.pushToTalkListener
        videoSink = parameters.videoSink
        this.mainThreadHandler = parameters.mainThreadHandler
        peerConnectionClient = PeerConnectionClientImpl(this@WebRTCStream)
        proxyVideoSink = ProxyVideoSink()
        proxyVideoSink.setTargetVideoSink(videoSink)
    }


    /**
     * After stop the client is null, so calling play again does nothing and the stream cannot be
     * restarted.
     */
    override fun play() {
        peerConnectionClient?.startPeerConnection(parameters.context,
                                                  parameters.eglBase,
                                                  supportsFullDuplex())
    }

    /**
     * The proxy is unbound first so no further frames reach the caller's sink. Remote audio is
     * then silenced and released, and the client is stopped and nulled, which makes later play,
     * setSDPAnswer and microphone calls no-ops. isStreaming is not cleared here; only the peer
     * callbacks change it.
     */
    override fun stop() {
        proxyVideoSink.unbindTargetVideoSink()
        videoStream = null
        if (remoteAudio?.enabled() == true) {
            remoteAudio?.setEnabled(false)
        }
        remoteAudio = null
        peerConnectionClient?.stop()
        peerConnectionClient = null
    }

    override fun isStreaming(): Boolean {
        return this.isStreaming.get()
    }

    override fun getIdentifier(): Identifier<*> {
        return parameters.identifier
    }

    override fun setStreamListener(streamListener: StreamListener) {
        this.streamListener = streamListener
    }

    override fun setMainThreadHandler(mainThreadHandler: MainThreadHandler) {
        this.mainThreadHandler = mainThreadHandler
    }

    /**
     * Only stores the flag; isStreamingDuringHandoff reports true when it is set while isStreaming
     * is also true.
     */
    override fun setIsBeingHandedOff(isBeingHandedOff: Boolean) {
        AlarmVideoLogger.d("Is being handed off for Identifier - ${getIdentifier()}")
        this.isBeingHandedOff.set(isBeingHandedOff)
    }

    override fun isBeingHandedOff(): Boolean {
        return isBeingHandedOff.get()
    }

    override fun isStreamingDuringHandoff(): Boolean {
        return isStreaming() && isBeingHandedOff()
    }

    /**
     * Both overloads ignore their arguments and perform the same full unbind.
     */
    override fun unbindListeners(streamAdapter: StreamAdapter) {
        unbindListenersHelper()
    }

    override fun unbindListeners(streamAdapter: StreamAdapter?, streamListener: StreamListener?) {
        unbindListenersHelper()
    }

    /**
     * After this runs, the failure and disconnect callbacks find no main thread handler, so they
     * post nothing and neither call stop nor reach any listener. The video sink is detached from
     * the proxy as well.
     */
    private fun unbindListenersHelper() {
        streamListener = DummyStreamListener()
        webRTCStreamListener = DummyWebRTCStreamListener()
        pushToTalkListener = DummyPushToTalkListener()
        proxyVideoSink.unbindTargetVideoSink()
        videoSink = null
        mainThreadHandler = null
    }

    /* PeerConnection events */

    override fun streamDidFailToConnect() {
        // The flag is cleared at once on the calling thread, while stop and the listener call wait
        // for the main thread and are skipped entirely if no handler is set.
        isStreaming.set(false)
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("streamDidFailToConnect for Identifier - ${getIdentifier()}")
        }
        mainThreadHandler?.post(object : Runnable {
            override fun run() {
                stop()
                streamListener.onStreamFailedToConnect(this@WebRTCStream)
            }
        })
    }

    override fun streamDidDisconnect() {
        isStreaming.set(false)
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("streamDidDisconnect for Identifier - ${getIdentifier()}")
        }
        mainThreadHandler?.post(object : Runnable {
            override fun run() {
                stop()
                streamListener.onStreamEnd(this@WebRTCStream)
            }
        })
    }

    /**
     * Unlike the failure and disconnect paths, this one notifies directly on the calling thread
     * and does not call stop.
     */
    override fun streamDidStopSuccessfully() {
        isStreaming.set(false)
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("streamDidStopSuccessfully for Identifier - ${getIdentifier()}")
        }
        streamListener.onStreamStop(this@WebRTCStream)
    }

    /**
     * isStreaming is set even when the media stream has no video track, but onStreamStart fires
     * only when at least one video track exists. For example, a full-duplex stream with audio only
     * still gets remoteAudio and a speaker update, yet never reports a start.
     */
    override fun streamDidStartStreaming(mediaStream: MediaStream) {
        isStreaming.set(true)
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("streamDidStartStreaming for Identifier - ${getIdentifier()}")
        }
        if (supportsFullDuplex()) {
            mediaStream.audioTracks?.takeIf { it.isNotEmpty() }?.let { audioTracks ->
                remoteAudio = audioTracks.first()
                // Overwrites any earlier setSpeakerEnabled choice with the configured start state
                // and notifies the push-to-talk listener of it.
                setSpeakerEnabled(!parameters.shouldStartDownstreamAudioMuted)
            }
        }
        mediaStream.videoTracks?.takeIf { it.isNotEmpty() }?.let { videoTracks ->
            videoStream = videoTracks.first()
            videoStream?.addSink(proxyVideoSink)
            streamListener.onStreamStart(this@WebRTCStream)
        }
    }

    /**
     * The offer is only forwarded; the stream waits for the caller to return the remote answer
     * through setSDPAnswer.
     */
    override fun onSDPOfferCreated(offer: SessionDescription) {
        webRTCStreamListener.onSDPOffer(offer)
    }

    /* PeerConnection operations */

    override fun setSDPAnswer(answer: SessionDescription) {
        // Ignored if stop has already released the client.
        peerConnectionClient?.onSDPAnswerReceived(answer)
    }

    /**
     * Sets the [WebRTCStreamListener] to this [WebRTCStream].
     * This will replace the current [webRTCStreamListener]
     * @param webRTCStreamListener
     */
    override fun setWebRTCStreamListener(webRTCStreamListener: WebRTCStreamListener) {
        this.webRTCStreamListener = webRTCStreamListener
    }

    /**
     * Sets the [VideoSink] to this [WebRTCStream].
     * This will replace the current [videoSink]
     * @param videoSink
     */
    override fun setVideoSink(videoSink: VideoSink?) {
        // The proxy's target is updated too, so an already-attached remote track starts feeding
        // the new sink.
        this.videoSink = videoSink
        proxyVideoSink.setTargetVideoSink(this.videoSink)
    }

    /**
     * Playback control, recording, audio pipelines, endpoints, surfaces and adapters are not
     * handled by this source, and each such call throws.
     */
    override fun playBack() {
        throw UnsupportedOperationException("playBack is not supported for Identifier - ${getIdentifier()}")
    }


    override fun record() {
        throw UnsupportedOperationException("record is not supported for Identifier - ${getIdentifier()}")
    }

    override fun pauseAudioPipelines() {
        throw UnsupportedOperationException("pauseAudioPipelines is not supported for Identifier - ${getIdentifier()}")
    }

    override fun resumeAudioPipelines() {
        throw UnsupportedOperationException("resumeAudioPipelines is not supported for Identifier - ${getIdentifier()}")
    }


    /**
     * Fixed to false, while the endpoint methods below throw.
     */
    override fun canDirectConnectionWork(): Boolean {
        return false
    }

    override fun getVPNForcedDelay(): Int {
        throw UnsupportedOperationException("getVPNForcedDelay is not supported for Identifier - ${getIdentifier()}")
    }

    override fun endPointToUse(): EndPointUrl {
        throw UnsupportedOperationException("endPointToUse is not supported for Identifier - ${getIdentifier()}")
    }

    override fun createDirectEndpoint(): StreamProperties {
        throw UnsupportedOperationException("createDirectEndpoint is not supported for Identifier - ${getIdentifier()}")
    }

    override fun createVPNEndpoint(): StreamProperties {
        throw UnsupportedOperationException("createVPNEndpoint is not supported for Identifier - ${getIdentifier()}")
    }

    override fun toVideoStreamerStream(delegate: VideoStreamerStreamDelegate): VideoStreamerStream {
        throw UnsupportedOperationException("toVideoStreamerStream is not supported for Identifier - ${getIdentifier()}")
    }

    override fun pause() {
        throw UnsupportedOperationException("pause is not supported for Identifier - ${getIdentifier()}")
    }

    override fun resume() {
        throw UnsupportedOperationException("resume is not supported for Identifier - ${getIdentifier()}")
    }

    override fun setPlaybackRate(rate: Float, time: Long) {
        throw UnsupportedOperationException("setPlaybackRate is not supported for Identifier - ${getIdentifier()}")
    }

    /**
     * This is a real stream, so isNull is fixed to false.
     */
    override fun isNull(): Boolean {
        return false
    }

    /**
     * With full duplex, the first enable latches hasFullDuplexStarted. For example, enabling then
     * disabling leaves it true while the microphone state returns to false. The client mute call
     * does nothing after stop, but the listener is notified either way.
     */
    override fun setMicrophoneEnabled(isMicrophoneEnabled: Boolean) {
        if (supportsFullDuplex()) {
            if (isMicrophoneEnabled && !hasFullDuplexStarted) {
                hasFullDuplexStarted = true
            }
        }
        this.isMicrophoneEnabled = isMicrophoneEnabled
        if (isMicrophoneEnabled) {
            peerConnectionClient?.unmuteMicrophone()
        } else {
            peerConnectionClient?.muteMicrophone()
        }
        pushToTalkListener.onMicrophoneEnabled(isMicrophoneEnabled)
    }

    override fun setMicrophoneVolume(volume: Float) {
        throw UnsupportedOperationException("setMicrophoneVolume is not supported for Identifier - ${getIdentifier()}")
    }



    /**
     * State is stored and reported even before remote audio exists. A value set early is later
     * replaced when streamDidStartStreaming applies the start-muted setting.
     */
    override fun setSpeakerEnabled(isSpeakerEnabled: Boolean) {
        this.isSpeakerEnabled = isSpeakerEnabled
        pushToTalkListener.onSpeakerEnabled(isSpeakerEnabled)
        this.remoteAudio?.setEnabled(isSpeakerEnabled)
    }

    override fun isMicrophoneEnabled(): Boolean {
        return isMicrophoneEnabled
    }

    override fun isSpeakerEnabled(): Boolean {
        return isSpeakerEnabled
    }

    override fun hasFullDuplexStarted(): Boolean {
        return hasFullDuplexStarted
    }

    override fun getStreamType(): StreamEndpointEnum {
        return StreamEndpointEnum.WEBRTC
    }


    override fun setOutputSurface(surface: Surface?) {
        throw UnsupportedOperationException("setOutputSurface is not supported for Identifier - ${getIdentifier()}")
    }

    override fun setPushToTalkListener(pushToTalkListener: PushToTalkListener) {
        this.pushToTalkListener = pushToTalkListener
    }

    override fun setStreamAdapter(streamAdapter: StreamAdapter?) {
        throw UnsupportedOperationException("setStreamAdapter is not supported for Identifier - ${getIdentifier()}")
    }

    /**
     * Downstream audio, upstream audio and full duplex all read the same parameter, so they are
     * always either all true or all false.
     */
    override fun supportsDownstreamAudio(): Boolean {
        return parameters.supportsFullDuplex
    }

    override fun supportsUpstreamAudio(): Boolean {
        return parameters.supportsFullDuplex
    }

    override fun supportsFullDuplex(): Boolean {
        return parameters.supportsFullDuplex
    }

    /**
     * Only consulted when the first audio track arrives; setSpeakerEnabled receives the negation
     * of this value.
     */
    override fun startDownstreamAudioMuted(): Boolean {
        return parameters.shouldStartDownstreamAudioMuted
    }
}
