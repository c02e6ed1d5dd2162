package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * The path a stream takes to the camera.
 */
public enum StreamEndpointEnum {
    /**
     * Through the service's relay (VPN).
     */
    VPN("VPN"),
    /**
     * Straight to the camera on the local network.
     */
    DIRECT("Direct"),
    WEBRTC("WebRTC");

    private final String mStr;

    StreamEndpointEnum(String str) {
        mStr = str;
    }

    public String getStr() {
        return mStr;
    }
}
