// Stand-in for org.webrtc (Google WebRTC for Android, not served by any registry): only the members the app calls.
// The peer connection connects to nothing; the renderer view shows nothing.
package org.webrtc;

/** Stand-in for org.webrtc.DefaultVideoEncoderFactory: records its settings, encodes nothing. */
public class DefaultVideoEncoderFactory {
    private final EglBase.Context sharedContext;
    private final boolean enableIntelVp8Encoder;
    private final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.sharedContext = sharedContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
