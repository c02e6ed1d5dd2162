package com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject

/**
 * What the user did with a system reminder, as sent to the server.
 */
enum class SystemReminderStateEnum(val value: Int) {
    UNKNOWN(0),
    DISMISS(1),
    POSTPONE(2),
    START_ACTION(3);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): SystemReminderStateEnum = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
