package com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream

import org.webrtc.SessionDescription

/**
 * Gets the local SDP offer, to send it to the camera's signalling service.
 */
interface WebRTCStreamListener {

    fun onSDPOffer(offer: SessionDescription)
}
