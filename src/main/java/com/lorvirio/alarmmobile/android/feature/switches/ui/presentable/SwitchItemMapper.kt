/*
 * Converts one switch model into its row. It resolves the backend icon, reads the numeric state
 * and picks the pair of button styles from that state and the write permission given at
 * construction.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem

class SwitchItemMapper(private val hasWritePermission: Boolean) {

    operator fun invoke(inputModel: SwitchItem): SwitchItemPresentable {
        // An icon that resolves to NOT_SET falls back to the generic switch image.
        val icon = BackendImagesEnum.fromInt(inputModel.icon).let {
            if (it == BackendImagesEnum.NOT_SET) BackendImagesEnum.GENERIC_SWITCH else it
        }
        // State 3 means on, state 2 means off
        val isOn = inputModel.state == 3
        val isOff = inputModel.state == 2

        return SwitchItemPresentable(
            switchId = inputModel.id,
            iconResource = icon.image,
            switchName = inputModel.name,
            enabled = hasWritePermission,
            buttonsGroup = getButtons(hasWritePermission, isOn, isOff)
        )
    }

    /**
     * The checks run in order, so write permission picks between the normal and the Disabled
     * families. A state that is neither 3 nor 2, such as 1, gives NoneSelected, or
     * Disabled.NoneSelected without write permission.
     */
    private fun getButtons(hasWrite: Boolean, isOn: Boolean, isOff: Boolean): SwitchOnOffButtonsGroup = when {
        hasWrite && isOn -> SwitchOnOffButtonsGroup.OnSelected
        hasWrite && isOff -> SwitchOnOffButtonsGroup.OffSelected
        !hasWrite && isOn -> SwitchOnOffButtonsGroup.Disabled.OnSelected
        !hasWrite && isOff -> SwitchOnOffButtonsGroup.Disabled.OffSelected
        !hasWrite -> SwitchOnOffButtonsGroup.Disabled.NoneSelected
        else -> SwitchOnOffButtonsGroup.NoneSelected
    }
}
