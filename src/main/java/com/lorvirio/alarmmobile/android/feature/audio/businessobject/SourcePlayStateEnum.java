/*
 * Maps integer play-state codes to constants. fromInt does a linear scan and returns UNKNOWN for
 * any code outside 0 to 4, as well as for 0 itself.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum SourcePlayStateEnum {
    UNKNOWN(0),
    PLAY(1),
    PAUSE(2),
    BACK(3),
    NEXT(4);

    private final int value;

    SourcePlayStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SourcePlayStateEnum fromInt(int value) {
        for (SourcePlayStateEnum bvse : SourcePlayStateEnum.values()) {
            if (bvse.getValue() == value)  {
                return bvse;
            }
        }
        return UNKNOWN;
    }
}
