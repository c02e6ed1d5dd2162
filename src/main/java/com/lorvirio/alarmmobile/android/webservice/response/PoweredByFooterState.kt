package com.lorvirio.alarmmobile.android.webservice.response

/**
 * Whether the "powered by" footer is shown, as set by the dealer's branding.
 */
enum class PoweredByFooterState(val value: Int) {
    DEFAULT(0),
    SHOW(1),
    HIDE(2);

    companion object Converter {
        /**
         * Unknown values give DEFAULT.
         */
        @JvmStatic
        fun fromInt(value: Int): PoweredByFooterState {
            return values().firstOrNull { it.value == value } ?: DEFAULT
        }
    }
}
