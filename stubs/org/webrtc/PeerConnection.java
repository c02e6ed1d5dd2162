// Stand-in for org.webrtc (Google WebRTC for Android, not served by any registry): only the members the app calls.
// The peer connection connects to nothing; the renderer view shows nothing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for org.webrtc.PeerConnection. It does the offer/answer bookkeeping (an offer SDP is
 * written from the constraints and the local tracks and data channels, descriptions are checked
 * against the signaling state) but opens no transport: no ICE candidate, remote stream or track
 * is ever reported, so a remote answer leaves the connection waiting.
 */
public class PeerConnection {

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    /** Stand-in for org.webrtc.PeerConnection.IceServer. */
    public static class IceServer {
        public final List<String> urls;

        public IceServer(List<String> urls) {
            this.urls = urls;
        }
    }

    /** Stand-in for org.webrtc.PeerConnection.RTCConfiguration. */
    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public Boolean enableDtlsSrtp;
        public SdpSemantics sdpSemantics = SdpSemantics.PLAN_B;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    /** Stand-in for org.webrtc.PeerConnection.Observer. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        default void onSelectedCandidatePairChanged(CandidatePairChangeEvent event) {
        }

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }

        default void onTrack(RtpTransceiver transceiver) {
        }
    }

    private final RTCConfiguration configuration;
    private final Observer observer;
    private final List<MediaStreamTrack> localTracks = new ArrayList<>();
    private final List<DataChannel> dataChannels = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private long sessionVersion;

    /**
     * The configuration is kept but never read: ICE servers, bundle policy and SDP semantics
     * change nothing here, unlike WebRTC, which applies them to the native connection.
     */
    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    /**
     * The init argument is ignored, so ordering, protocol, negotiated and id settings never reach
     * the channel, unlike WebRTC, which applies them.
     */
    public DataChannel createDataChannel(String label, DataChannel.Init init) {
        if (signalingState == SignalingState.CLOSED) {
            return null;
        }
        DataChannel channel = new DataChannel(label);
        dataChannels.add(channel);
        return channel;
    }

    public void addTrack(MediaStreamTrack track) {
        if (signalingState != SignalingState.CLOSED && track != null && !localTracks.contains(track)) {
            localTracks.add(track);
        }
    }

    /**
     * The SdpObserver is called synchronously on the caller's thread, where WebRTC calls it later
     * on a thread of its own; the SDP written here carries no ICE credentials or DTLS fingerprint,
     * which a WebRTC offer has.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
            return;
        }
        boolean sendAudio = false;
        for (MediaStreamTrack track : localTracks) {
            if (track instanceof AudioTrack) {
                sendAudio = true;
            }
        }
        boolean receiveAudio = isTrue(constraints, "OfferToReceiveAudio");
        boolean receiveVideo = isTrue(constraints, "OfferToReceiveVideo");

        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(System.currentTimeMillis()).append(' ').append(++sessionVersion).append(" IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        if (sendAudio || receiveAudio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=rtpmap:111 opus/48000/2\r\n");
            sdp.append("a=").append(direction(sendAudio, receiveAudio)).append("\r\n");
        }
        if (receiveVideo) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 102\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=rtpmap:102 H264/90000\r\n");
            sdp.append("a=recvonly\r\n");
        }
        if (!dataChannels.isEmpty()) {
            sdp.append("m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=sctp-port:5000\r\n");
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onSetFailure("SetLocalDescription called when PeerConnection is closed.");
            return;
        }
        // Only a local offer set in STABLE is accepted; WebRTC also accepts a local answer or
        // pranswer after a remote offer, which this stub refuses.
        if (sdp == null || sdp.type != SessionDescription.Type.OFFER || signalingState != SignalingState.STABLE) {
            sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
            return;
        }
        localDescription = sdp;
        changeSignalingState(SignalingState.HAVE_LOCAL_OFFER);
        sdpObserver.onSetSuccess();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (signalingState == SignalingState.CLOSED) {
            sdpObserver.onSetFailure("SetRemoteDescription called when PeerConnection is closed.");
            return;
        }
        if (sdp == null || sdp.description == null || sdp.description.isEmpty()) {
            sdpObserver.onSetFailure("SessionDescription is NULL.");
            return;
        }
        if (sdp.type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_LOCAL_OFFER) {
            sdpObserver.onSetFailure("Called in wrong state: " + signalingState);
            return;
        }
        remoteDescription = sdp;
        // A PRANSWER moves straight to STABLE here, where WebRTC enters HAVE_REMOTE_PRANSWER, and
        // a remote offer is taken in any open state, where WebRTC refuses one while a local offer
        // is pending.
        changeSignalingState(sdp.type == SessionDescription.Type.OFFER ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
        sdpObserver.onSetSuccess();
        if (sdp.type == SessionDescription.Type.ANSWER && connectionState == PeerConnectionState.NEW) {
            // There is no transport behind this stand-in: the connection starts and never gets further.
            connectionState = PeerConnectionState.CONNECTING;
            observer.onConnectionChange(connectionState);
        }
    }

    public SessionDescription getLocalDescription() {
        return localDescription;
    }

    public SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public SignalingState signalingState() {
        return signalingState;
    }

    public PeerConnectionState connectionState() {
        return connectionState;
    }

    public void close() {
        if (signalingState == SignalingState.CLOSED) {
            return;
        }
        changeSignalingState(SignalingState.CLOSED);
        connectionState = PeerConnectionState.CLOSED;
        observer.onConnectionChange(connectionState);
    }

    public void dispose() {
        close();
        localTracks.clear();
        dataChannels.clear();
    }

    private void changeSignalingState(SignalingState newState) {
        if (signalingState != newState) {
            signalingState = newState;
            observer.onSignalingChange(newState);
        }
    }

    private static boolean isTrue(MediaConstraints constraints, String key) {
        if (constraints == null) {
            return false;
        }
        for (MediaConstraints.KeyValuePair pair : constraints.mandatory) {
            if (key.equals(pair.getKey())) {
                return "true".equalsIgnoreCase(pair.getValue());
            }
        }
        for (MediaConstraints.KeyValuePair pair : constraints.optional) {
            if (key.equals(pair.getKey())) {
                return "true".equalsIgnoreCase(pair.getValue());
            }
        }
        return false;
    }

    private static String direction(boolean send, boolean receive) {
        if (send && receive) {
            return "sendrecv";
        }
        return send ? "sendonly" : "recvonly";
    }
}
