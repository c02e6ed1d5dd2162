package com.lorvirio.alarmmobile.android.feature.switches.model

/**
 * SwitchType Enum
 *
 * 225: Generic device - 임의기기(0xE1)
 * 257: Sirens - 경보기(0x101)
 * any other value: unknown device type
 */
enum class SwitchType {
    UNKNOWN,  //any other value: unknown device type
    GENERIC,  //225: Generic device - 임의기기(0xE1)
    SIRENS;   //257: Sirens - 경보기(0x101)

    companion object {
        fun fromInt(id: Int): SwitchType {
            return when (id) {
                // Same result as the else branch.
                0 -> UNKNOWN
                225 -> GENERIC
                257 -> SIRENS
                else -> UNKNOWN
            }
        }
    }
}
