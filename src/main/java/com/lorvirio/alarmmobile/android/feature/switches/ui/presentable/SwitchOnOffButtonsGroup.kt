package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

/**
 * At most one of the two buttons is selected.
 */
sealed class SwitchOnOffButtonsGroup(val offButton: SwitchButton, val onButton: SwitchButton) {

    object OnSelected : SwitchOnOffButtonsGroup(SwitchButton.OffNotSelected, SwitchButton.OnSelected)
    object OffSelected : SwitchOnOffButtonsGroup(SwitchButton.OffSelected, SwitchButton.OnNotSelected)
    object NoneSelected : SwitchOnOffButtonsGroup(SwitchButton.OffNotSelected, SwitchButton.OnNotSelected)

    /**
     * Groups for a login without write permission: the selected button keeps its selected look,
     * the other one is shown disabled.
     */
    sealed class Disabled(offButton: SwitchButton, onButton: SwitchButton) : SwitchOnOffButtonsGroup(offButton, onButton) {
        object OnSelected : Disabled(SwitchButton.OffDisabled, SwitchButton.OnSelected)
        object OffSelected : Disabled(SwitchButton.OffSelected, SwitchButton.OnDisabled)
        object NoneSelected : Disabled(SwitchButton.OffDisabled, SwitchButton.OnDisabled)
    }
}
