// Stand-in for org.webrtc (Google WebRTC for Android, not served by any registry): only the members the app calls.
// The peer connection connects to nothing; the renderer view shows nothing.
package org.webrtc;

/** Stand-in for org.webrtc.IceCandidate: carries nothing; the stand-in peer never produces one. */
public class IceCandidate {
}
