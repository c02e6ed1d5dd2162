package com.lorvirio.alarmmobile.android.feature.video.common.view;

/**
 * Video View Holder Type Enum.
 */
public enum VideoViewHolderTypeEnum  {
    /**
     * Values must stay unique for fromInt to map back to one constant.
     */
    CAMERA(0),
    DOORBELL(1);

    private final int value;

    VideoViewHolderTypeEnum(int value) {
        this.value = value;
    }

    /**
     * Gets enum given an int.
     *
     * @param value - The int.
     * @return The enum.
     */
    public static VideoViewHolderTypeEnum fromInt(int value) {
        for (VideoViewHolderTypeEnum videoHolderTypeEnum : VideoViewHolderTypeEnum.values()) {
            if (videoHolderTypeEnum.getValue() == value) {
                return videoHolderTypeEnum;
            }
        }

        // Any unknown value falls back to CAMERA, so this never returns null.
        return CAMERA;
    }

    public int getValue() {
        return value;
    }
}
