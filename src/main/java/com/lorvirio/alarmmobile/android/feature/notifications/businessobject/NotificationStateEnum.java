/*
 * Gives each notification state a fixed int from 0 to 4; toInt and fromInt convert both ways, and
 * fromInt returns UNSET for any int with no matching state, such as 7 or -1.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public enum NotificationStateEnum {
    UNSET(0),
    INCOMPLETE(1),
    SUGGESTED(2),
    INACTIVE(3),
    ACTIVE(4);

    private final int value;

    private NotificationStateEnum(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static NotificationStateEnum fromInt(int value) {
        for (NotificationStateEnum val : NotificationStateEnum.values()) {
            if (val.toInt() == value) {
                return val;
            }
        }

        return NotificationStateEnum.UNSET;
    }

}
