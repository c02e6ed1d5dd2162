package com.lorvirio.alarmmobile.android.videostreamer.webrtc.peer

import android.content.Context
import org.webrtc.EglBase
import org.webrtc.SessionDescription

/**
 * One WebRTC peer connection to a camera: started with an offer, completed with the camera's answer.
 */
interface PeerConnectionClient {

    fun startPeerConnection(context: Context, renderer: EglBase, withAudio: Boolean)

    fun onSDPAnswerReceived(answer: SessionDescription)

    fun stop()

    /**
     * The connection dropped.
     */
    fun disconnected()

    fun muteMicrophone()

    fun unmuteMicrophone()
}
