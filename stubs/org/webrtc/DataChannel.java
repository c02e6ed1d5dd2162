// Stand-in for org.webrtc (Google WebRTC for Android, not served by any registry): only the members the app calls.
// The peer connection connects to nothing; the renderer view shows nothing.
package org.webrtc;

/** Stand-in for org.webrtc.DataChannel: a labelled channel that sends nothing. */
public class DataChannel {

    /** Stand-in for org.webrtc.DataChannel.Init. */
    public static class Init {
        public boolean ordered = true;
    }

    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public void dispose() {
    }
}
