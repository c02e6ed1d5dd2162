/*
 * Gives each ambient event trigger method a fixed integer code, from NotSet at 0 up to Other at 7.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject

enum class AmbientEventTriggerMethodEnum private constructor(val code: Int) {
    NotSet(0),
    SilentPush(1),
    LocationChange(2),
    FeelingUpdate(3),
    Foreground(4),
    Periodic(5),
    Battery(6),
    Other(7)
}
