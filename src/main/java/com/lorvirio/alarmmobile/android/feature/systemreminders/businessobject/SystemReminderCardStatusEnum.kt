/*
 * Maps integer card status codes to named statuses, returning UNKNOWN for any code with no match.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject

enum class SystemReminderCardStatusEnum(val value: Int) {
    UNKNOWN(0),
    RUNNING(1),
    FAILED(2),
    SUCCESS(3),
    WARNING(4),
    DIRTY(5);

    companion object {

        /**
         * Scans values() in order, so 3 returns SUCCESS, while 9 or -1 falls through to UNKNOWN.
         */
        fun fromInt(value: Int): SystemReminderCardStatusEnum {
            for (srcse in SystemReminderCardStatusEnum.values()) {
                if (srcse.value == value) {
                    return srcse
                }
            }

            return UNKNOWN
        }
    }
}
