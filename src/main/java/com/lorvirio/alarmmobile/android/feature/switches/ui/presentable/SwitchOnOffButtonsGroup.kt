package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

/**
 * At most one of the two buttons is selected.
 */
sealed class SwitchOnOffButtonsGroup(val offButton: SwitchButton, val onButton: SwitchButton) {

    object OnSelected : SwitchOnOffButtonsGroup(SwitchButton.OffNotSelected, SwitchButton.OnSelected)
    object OffSelected : SwitchOnOffButtonsGroup(SwitchButton.OffSelected, SwitchButton.OnNotSelected)
    object NoneSelected : SwitchOnOffButtonsGroup(SwitchButton.OffNotSelected, SwitchButton.OnNotSelected)
}
