package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * The microphone button presses of a full duplex call, with the value logged for each.
 */
public enum FullDuplexActionEnum {
    TALK_BUTTON_PRESSED("Talk"),
    MUTE_BUTTON_PRESSED("Mute"),
    UNMUTE_BUTTON_PRESSED("Unmute");

    private final String value;

    FullDuplexActionEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
