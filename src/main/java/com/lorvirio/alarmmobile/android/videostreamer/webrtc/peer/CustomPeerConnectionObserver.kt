/*
 * Receives the WebRTC callbacks for one peer connection and acts on only two of them. Every other
 * callback just writes a debug line when AlarmVideoLogger.isDebug() is true. A newly added remote
 * MediaStream goes straight to the PeerConnectionListener. When the overall connection state
 * becomes DISCONNECTED, the observer tells the PeerConnectionClient, and PeerConnectionImpl's
 * disconnected() only forwards that to the same listener.
 * PeerConnectionClientImpl.createPeerConnection builds each instance with its own listener and
 * itself as the client, so both paths end at one listener.
 */
package com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer

import com.lorvirio.alarmmobile.android.videostreamer.AlarmVideoLogger
import org.webrtc.CandidatePairChangeEvent
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.RtpTransceiver

/**
 * Keeps no state of its own; the listener and client are fixed at construction and shared with the
 * client that created it.
 */
class CustomPeerConnectionObserver(private val listener: PeerConnectionListener,
                                   private val peerConnectionClient: PeerConnectionClient) : PeerConnection.Observer {
    /**
     * Local candidates are only logged; nothing here passes them to the listener or the client.
     */
    override fun onIceCandidate(iceCandidate: IceCandidate) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onIceCandidate - iceCandidate: $iceCandidate")
        }
    }

    override fun onDataChannel(dataChannel: DataChannel) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onDataChannel")
        }
    }

    override fun onIceConnectionReceivingChange(receiving: Boolean) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onIceConnectionReceivingChange $receiving")
        }
    }

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onIceConnectionChange - state: $state")
        }
    }

    override fun onIceGatheringChange(state: PeerConnection.IceGatheringState) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onIceGatheringChange $state")
        }
    }

    /**
     * This is the only callback that delivers media upward: the stream is handed on unchanged,
     * without checking its tracks. onAddTrack and onTrack below notify no one.
     */
    override fun onAddStream(mediaStream: MediaStream) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onAddStream called")
        }
        listener.streamDidStartStreaming(mediaStream)
    }

    override fun onSignalingChange(state: PeerConnection.SignalingState) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onSignalingChange $state")
        }
    }

    override fun onIceCandidatesRemoved(iceCandidates: Array<out IceCandidate>) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onIceCandidatesRemoved")
        }
    }

    override fun onRemoveStream(mediaStream: MediaStream) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onRemoveStream called")
        }
    }

    /**
     * Only DISCONNECTED is acted on, while FAILED and CLOSED are just logged. The client's
     * disconnected() notifies the listener without releasing anything, so resources stay allocated
     * until stop() is called.
     */
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        super.onConnectionChange(newState)
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onConnectionChange called, new state: $newState")
        }
        if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
            peerConnectionClient.disconnected()
        }
    }

    override fun onRenegotiationNeeded() {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onRenegotiationNeeded called")
        }
    }

    override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onAddTrack called")
        }
    }

    override fun onSelectedCandidatePairChanged(event: CandidatePairChangeEvent?) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onSelectedCandidatePairChanged called")
        }
    }

    override fun onStandardizedIceConnectionChange(state: PeerConnection.IceConnectionState?) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onStandardizedIceConnectionChange called")
        }
    }

    override fun onTrack(transceiver: RtpTransceiver?) {
        if (AlarmVideoLogger.isDebug()) {
            AlarmVideoLogger.d("onStandardizedIceConnectionChange called")
        }
    }
}
