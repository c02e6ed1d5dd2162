/*
 * Gives callers a WebRTCStreamListener that ignores SDP offers, for when a stream needs a listener
 * but nothing consumes the offer.
 */
package com.lorvirio.alarmmobile.android.videostreamer.webrtc.util

import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamListener

import org.webrtc.SessionDescription

/**
 * A no-op implementation of [WebRTCStreamListener].
 */
class DummyWebRTCStreamListener : WebRTCStreamListener {
    override fun onSDPOffer(offer: SessionDescription) { }
}
