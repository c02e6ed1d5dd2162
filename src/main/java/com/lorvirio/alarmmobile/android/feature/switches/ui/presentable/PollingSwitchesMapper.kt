/*
 * Replaces a switch's state with the desired state from the polling manager when its id is among
 * the manager's polling switch ids; any other item is returned unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager

class PollingSwitchesMapper(private val pollingManager: UberPollingManager) {

    operator fun invoke(inputModel: SwitchItem): SwitchItem =
        if (pollingManager.pollingSwitchesIds.contains(inputModel.id)) {
            inputModel.copy(state = pollingManager.getDesiredSwitchState(inputModel.id))
        } else inputModel
}
