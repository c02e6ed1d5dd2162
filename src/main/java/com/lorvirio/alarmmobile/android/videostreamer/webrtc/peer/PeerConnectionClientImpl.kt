/*
 * Builds and tears down one WebRTC peer connection that offers to receive audio and video and can
 * also send microphone audio. startPeerConnection runs the setup in a fixed order: it initializes
 * the library and builds a factory, optionally creates the local audio, creates the connection
 * with its observer and a data channel, then creates an offer whose SDP goes to the listener. The
 * remote answer must come back through onSDPAnswerReceived. Every failure path and stop() go
 * through stopInternal, which disposes whatever exists and nulls the fields.
 */
package com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class PeerConnectionClientImpl(private val listener: PeerConnectionListener) :
    PeerConnectionClient {

    /**
     * These handles are null until startPeerConnection fills them and become null again in
     * stopInternal. Every use goes through ?., so calls made before start or after stop do
     * nothing.
     */
    private var peerConnection: PeerConnection? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    /**
     * Stays null when withAudio is false, which makes muteMicrophone and unmuteMicrophone no-ops.
     */
    private var localAudioTrack: AudioTrack? = null
    private var localAudioSource: AudioSource? = null
    private var dataChannel: DataChannel? = null

    companion object {
        private const val DATA_CHANNEL_LABEL = "dataSendChannel"
        private const val AUDIO_TRACK_LABEL = "audioTrack"
        private const val WEBRTC_H264_HIGH_PROFILE = "WebRTC-H264HighProfile/Enabled/"
    }

    override fun startPeerConnection(context: Context,
                                     renderer: EglBase,
                                     withAudio: Boolean
    ) {
        createPeerConnectionFactory(context, renderer, withAudio)

    }

    private fun createPeerConnectionFactory(context: Context,
                                            eglBase: EglBase,
                                            withAudio: Boolean
    ) {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(context).setFieldTrials(WEBRTC_H264_HIGH_PROFILE)
                .createInitializationOptions()
        )

        val options = PeerConnectionFactory.Options()
        // The two true flags are the library's enableIntelVp8Encoder and enableH264HighProfile.
        // Both codec factories share the renderer's EGL context.
        val encoderFactory =
            DefaultVideoEncoderFactory(
                eglBase.eglBaseContext,
                true,
                true
            )
        val decoderFactory =
            DefaultVideoDecoderFactory(eglBase.eglBaseContext)

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(options)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()

        // Setup ends here on failure; streamFailedToConnect disposes anything already created and
        // notifies the listener.
        if (peerConnectionFactory == null) {
            streamFailedToConnect()
            return
        }

        // Audio has to exist before createPeerConnection, which adds localAudioTrack only when it
        // is non-null.
        if (withAudio) {
            initializeAudio()
        }

        createPeerConnection()
        createOffer()
    }

    private fun initializeAudio() {
        val audioSource = peerConnectionFactory?.createAudioSource(MediaConstraints())
        localAudioSource = audioSource
        localAudioTrack =
            peerConnectionFactory?.createAudioTrack(
                AUDIO_TRACK_LABEL,
                audioSource
            )
    }

    private fun createPeerConnection() {
        // No STUN or TURN servers are configured, so only candidates the device gathers by itself
        // are used.
        val iceServers: List<PeerConnection.IceServer> = emptyList()

        val configuration = PeerConnection.RTCConfiguration(iceServers)
        // MAXBUNDLE carries all media and data over a single transport.
        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        configuration.enableDtlsSrtp = true
        configuration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN

        peerConnection =
            peerConnectionFactory?.createPeerConnection(
                configuration,
                CustomPeerConnectionObserver(
                    listener,
                    this@PeerConnectionClientImpl
                )
            )

        if (peerConnection == null) {
            streamFailedToConnect()
            return
        }

        // The channel is created before createOffer runs, so the offer includes a data section for
        // it.
        dataChannel = peerConnection?.createDataChannel(
            DATA_CHANNEL_LABEL, DataChannel.Init()
        )

        if (dataChannel == null) {
            streamFailedToConnect()
        }

        localAudioTrack?.let { peerConnection?.addTrack(it) }
    }

    private fun createOffer() {

        val mediaConstraints = MediaConstraints()
        // These constraints request receive-side audio and video sections even when no local track
        // is sent, and that is how remote video is asked for.
        mediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
            "OfferToReceiveAudio",
            "true")
        )


        mediaConstraints.mandatory.add(
            MediaConstraints.KeyValuePair(
            "OfferToReceiveVideo",
            "true")
        )

        // On success the offer becomes the local description and is handed to the listener in the
        // same callback. A failure to create or set it reaches CustomSDPObserver's handlers and
        // ends in streamFailedToConnect.
        peerConnection?.createOffer(object : CustomSDPObserver() {
            override fun onCreateSuccess(sdp: SessionDescription) {
                super.onCreateSuccess(sdp)
                if (AlarmVideoLogger.isDebug()) {
                    AlarmVideoLogger.d("offerSdp: ${sdp.description}")
                }
                peerConnection?.setLocalDescription(CustomSDPObserver(), sdp)
                listener.onSDPOfferCreated(sdp)
            }

        }, mediaConstraints)
    }

    /**
     * Teardown runs first, then the listener hears streamDidStopSuccessfully rather than the
     * failure callback.
     */
    override fun stop() {
        stopInternal()
        listener.streamDidStopSuccessfully()
    }

    /**
     * The observer calls this on DISCONNECTED; it only forwards to the listener and leaves
     * teardown to a later stop().
     */
    override fun disconnected() {
        listener.streamDidDisconnect()
    }

    private fun stopInternal() {
        // The track is disabled before disposal, so no audio is sent while the rest is released.
        localAudioTrack?.let { track: AudioTrack ->
            if (track.enabled()) {
                track.setEnabled(false)
            }
        }

        // Order matters here. Child objects go first, the connection is closed before it is
        // disposed, and the factory that created everything goes last. Nulling the fields
        // afterwards makes a second call a no-op.
        localAudioTrack?.dispose()
        dataChannel?.dispose()
        peerConnection?.close()
        peerConnection?.dispose()
        localAudioSource?.dispose()
        peerConnectionFactory?.dispose()

        localAudioTrack = null
        localAudioSource = null
        dataChannel = null
        peerConnection = null
        peerConnectionFactory = null
    }

    private fun streamFailedToConnect() {
        stopInternal()
        listener.streamDidFailToConnect()
    }

    /**
     * Applies the answer to the offer set in createOffer. Before start or after stop,
     * peerConnection is null and the answer is ignored. A failure reaches onSetFailure.
     */
    override fun onSDPAnswerReceived(answer: SessionDescription) {
        peerConnection?.setRemoteDescription(object : CustomSDPObserver() {
            override fun onSetSuccess() {
                super.onSetSuccess()
                if (AlarmVideoLogger.isDebug()) {
                    AlarmVideoLogger.d("Setting remote answer: ${answer.description}")
                }
            }
        }, answer)
    }

    override fun muteMicrophone() {
        localAudioTrack?.setEnabled(false)
    }

    override fun unmuteMicrophone() {
        localAudioTrack?.setEnabled(true)
    }

    /**
     * This class is inner so its failure handlers can call the owning client's
     * streamFailedToConnect. It is open, with empty success methods, so callers override only what
     * they need.
     */
    open inner class CustomSDPObserver : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) { }

        override fun onSetSuccess() {}

        override fun onCreateFailure(message: String) {
            AlarmVideoLogger.w("Failed to create SDP: $message")
            // Teardown is posted to the main looper instead of running inside the SDP callback,
            // which WebRTC invokes on its own thread.
            Handler(Looper.getMainLooper()).post { streamFailedToConnect() }
        }

        override fun onSetFailure(message: String) {
            AlarmVideoLogger.w("Failed to set SDP: $message")
            Handler(Looper.getMainLooper()).post { streamFailedToConnect() }
        }
    }
}
