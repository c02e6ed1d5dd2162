package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * This enum represents the values of the streaming protocol type.
 */
public enum StreamProtocolEnum {
    UNKNOWN(-1),
    RTSP(0),
    SRTP(1),
    SIP(2),
    WEBRTC(3),
    MJPEG(4);

    private final int value;

    StreamProtocolEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the corresponding streaming protocol based on the provided value.
     */
    public static StreamProtocolEnum fromInt(int protocolType) {
        for (StreamProtocolEnum value : StreamProtocolEnum.values()) {
            if (value.getValue() == protocolType) {
                return value;
            }
        }
        // Unlisted codes fall back to RTSP, not UNKNOWN. UNKNOWN is returned only for an explicit
        // -1.
        return RTSP;
    }
}
