/*
 * Sound categories with fixed ints 0 to 3 for storage and lookup. fromInt scans every value and
 * falls back to TYPE_RINGTONE for an unknown int, so an unmatched stored number reads back as a
 * ringtone choice.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public enum PushRingtoneCategoryEnum {
    TYPE_RINGTONE(0),
    TYPE_VIBRATE(1),
    TYPE_SILENT(2),
    TYPE_SIREN(3);

    private int value;

    PushRingtoneCategoryEnum(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static PushRingtoneCategoryEnum fromInt(int value) {
        for (PushRingtoneCategoryEnum val : PushRingtoneCategoryEnum.values()) {
            if (val.toInt() == value) {
                return val;
            }
        }

        return PushRingtoneCategoryEnum.TYPE_RINGTONE;
    }
}
