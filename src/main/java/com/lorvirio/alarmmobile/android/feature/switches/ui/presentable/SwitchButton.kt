/*
 * Fixed styles for one on or off button: each object pairs a background drawable, an icon and a
 * tint color resource. Selected and not-selected variants differ in background and tint. Disabled
 * variants share one background and keep the not-selected tint. SwitchOnOffButtonsGroup combines
 * one off style with one on style.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import com.sectoralarm.sectoradc.R

sealed class SwitchButton(
    val backgroundResource: Int,
    val iconResource: Int,
    val iconTint: Int,
) {
    object OnSelected : SwitchButton(R.drawable.background_on_button_pressed, R.drawable.icn_switch_on, R.color.gray_0)
    object OnNotSelected : SwitchButton(R.drawable.background_on_button, R.drawable.icn_switch_on, R.color.generic_button_on)
    object OnDisabled : SwitchButton(R.drawable.background_button_single_disabled, R.drawable.icn_switch_on, R.color.generic_button_on)

    object OffSelected : SwitchButton(R.drawable.background_off_button_pressed, R.drawable.icn_switch_off, R.color.gray_0)
    object OffNotSelected : SwitchButton(R.drawable.background_off_button, R.drawable.icn_switch_off, R.color.generic_button_off)
    object OffDisabled : SwitchButton(R.drawable.background_button_single_disabled, R.drawable.icn_switch_off, R.color.generic_button_off)
}
