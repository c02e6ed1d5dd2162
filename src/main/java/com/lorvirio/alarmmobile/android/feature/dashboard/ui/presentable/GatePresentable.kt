/*
 * Adapts a GateItem into an open/close device presentable for the dashboard. The constructor
 * spreads PresentableParams into the base class: write permission, click and dialog behaviors,
 * resources, and the checked and editable flags. The overrides route desired-state and polling-id
 * lookups to the gate-specific queries of the shared UberPollingManager.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

class GatePresentable constructor(
    id: Int,
    uberPollingManager: UberPollingManager,
    item: GateItem,
    params: PresentableParams
) : OpenCloseDevicePresentable<GateItem, BaseResourcesCollection<*>>(
    id,
    params.hasWritePermission(),
    params.onClickBehavior,
    params.onLongClickBehavior,
    params.onDialogFinishedBehavior,
    uberPollingManager,
    item,
    params.resources,
    params.isChecked,
    params.isEditable
) {

    override fun getDesiredState(): Int? {
        return mUberPollingManager.getDesiredGateState(id)
    }

    override fun getPollingIds(): Set<Int> {
        return mUberPollingManager.pollingGateIds
    }

    /**
     * Every gate presentable reports the constant type 1.
     */
    override fun getPresentableType(): Int {
        return 1
    }

    /**
     * Read from the item once, at construction; the private setter means only this class can
     * reassign it.
     */
    var supportsRemoteClose = item.supportsRemoteClose
        private set
    val item = item
}
