/*
 * Callbacks from a WebRTC peer connection: the local offer once created, then streaming start,
 * failure to connect, disconnect or a successful stop.
 */
package com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer

import org.webrtc.MediaStream
import org.webrtc.SessionDescription

/**
 * Told how a WebRTC peer connection goes.
 */
interface PeerConnectionListener {

    fun onSDPOfferCreated(offer: SessionDescription)

    fun streamDidStartStreaming(mediaStream: MediaStream)

    fun streamDidFailToConnect()

    fun streamDidDisconnect()

    fun streamDidStopSuccessfully()
}
