// Stand-in for org.webrtc (Google WebRTC for Android, not served by any registry): only the members the app calls.
// The peer connection connects to nothing; the renderer view shows nothing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for org.webrtc.MediaConstraints. */
public class MediaConstraints {

    /** Stand-in for org.webrtc.MediaConstraints.KeyValuePair. */
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();
}
