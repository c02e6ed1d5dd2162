package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Mode by which the stream connection is established.
 */
public enum StreamConnectionType {
    NO_STREAM(0),
    DIRECT_ENDPOINT(1),
    ENDPOINT_FROM_WEBSERVICE(2);

    private final int value;

    StreamConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the corresponding connection type based on the provided value.
     */
    public static StreamConnectionType fromInt(int connectionMode) {
        for (StreamConnectionType value : StreamConnectionType.values()) {
            if (value.getValue() == connectionMode) {
                return value;
            }
        }
        // Unlisted values fall back to NO_STREAM, so fromInt never returns null. For example,
        // fromInt(3) gives NO_STREAM.
        return NO_STREAM;
    }
}
