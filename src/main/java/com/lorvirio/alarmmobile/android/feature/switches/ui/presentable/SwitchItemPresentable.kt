/*
 * One switch row; only buttonsGroup is var and can be reassigned after mapping.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

data class SwitchItemPresentable(
    val switchId: Int,
    val iconResource: Int,
    val switchName: String,
    val enabled: Boolean,
    var buttonsGroup: SwitchOnOffButtonsGroup,
)
