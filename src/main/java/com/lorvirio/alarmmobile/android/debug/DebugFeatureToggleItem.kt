/*
 * Describes one on/off debug flag through callbacks to read it, write it, and react when the
 * screen is left.
 */
package com.lorvirio.alarmmobile.android.debug

import com.lorvirio.alarmmobile.android.AlarmMobile

open class DebugFeatureToggleItem(
    val featureName: String,
    val requiresClearSession: Boolean,
    val readFunc: () -> Boolean,
    val writeFunc: (Boolean) -> Unit,
    val onBackPressedFunc: (AlarmMobile) -> Unit
)
