package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

/**
 * The two buttons of a switch row.
 */
enum class SwitchButtonType {
    ON,
    OFF
}
