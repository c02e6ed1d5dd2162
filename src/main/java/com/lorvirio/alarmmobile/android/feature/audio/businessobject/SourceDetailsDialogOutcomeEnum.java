/*
 * Maps integer dialog outcome codes to constants. fromInt returns PLAY_NOW for any code it does
 * not list, so an unknown code such as 7 behaves like 0.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum SourceDetailsDialogOutcomeEnum {
    PLAY_NOW(0),
    PLAY_ALL(1),
    PLAY_MULTIPLE(2);

    private final int value;

    SourceDetailsDialogOutcomeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SourceDetailsDialogOutcomeEnum fromInt(int value) {
        for (SourceDetailsDialogOutcomeEnum dde : SourceDetailsDialogOutcomeEnum.values()) {
            if (dde.getValue() == value) {
                return dde;
            }
        }
        return PLAY_NOW;
    }
}
