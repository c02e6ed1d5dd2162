/*
 * Builds the all-switches row, but only for two or more switches. It shows On or Off as selected
 * when every switch shares that state, and neither otherwise.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.sectoralarm.sectoradc.R

class SwitchPresentableHelper(private val context: Context) {

    fun getAllDevicesPresentable(switchesList: List<SwitchItem>): SwitchItemPresentable? {

        if (switchesList.size <= 1) return null

        // State 3 means on, state 2 means off
        val allOn = switchesList.all { it.state == 3 }
        val allOff = switchesList.all { it.state == 2 }

        // Mixed states such as [3, 2, 3], or any other state value, make both checks false and
        // give NoneSelected.
        val buttonsGroup = when {
            allOn -> SwitchOnOffButtonsGroup.OnSelected
            allOff -> SwitchOnOffButtonsGroup.OffSelected
            else -> SwitchOnOffButtonsGroup.NoneSelected
        }

        // This row gets switchId -1 rather than a real switch's id. It is always enabled and uses
        // the on icon whatever its group.
        return SwitchItemPresentable(
            switchId = -1,
            iconResource = R.drawable.icn_switch_on,
            switchName = context.getString(R.string.all_switches),
            enabled = true,
            buttonsGroup = buttonsGroup
        )
    }

    companion object
}
