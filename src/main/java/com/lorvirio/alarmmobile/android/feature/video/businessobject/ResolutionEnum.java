package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * This enum represents the values of the resolution setting.
 */
public enum ResolutionEnum {
    HIGHEST(0),
    HIGH(1),
    MEDIUM(2),
    LOW(3),
    HD(4),
    VGA(5),
    QVGA(6),
    QQVGA(7),
    XGA(8);

    private final int value;

    ResolutionEnum(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the corresponding resolution based on the provided value.
     */
    public static ResolutionEnum fromInt(int resolution) {
        for (ResolutionEnum value : ResolutionEnum.values()) {
            if (value.getValue() == resolution) {
                return value;
            }
        }
        // Any unlisted value, for example 9 or -1, falls back to LOW rather than HIGHEST, so
        // fromInt never returns null.
        return LOW;
    }
}
