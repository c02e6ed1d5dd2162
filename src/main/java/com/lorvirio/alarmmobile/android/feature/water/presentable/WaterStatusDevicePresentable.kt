package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.MultiStateItemPresentable
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection

/**
 * A water device that only reports its status (a water sensor or a sump pump). It cannot be
 * commanded, so it is never polled. Subclasses say which statuses are an issue or unknown.
 */
abstract class WaterStatusDevicePresentable(
        customerId: Int,
        uberPollingManager: UberPollingManager,
        item: WaterItem,
        params: PresentableParams
) : MultiStateItemPresentable<WaterItem, BaseResourcesCollection<*>>(
        customerId,
        params.hasWritePermission(),
        params.onClickBehavior,
        params.onLongClickBehavior,
        params.onDialogFinishedBehavior,
        uberPollingManager,
        item,
        params.resources,
        params.isEditable
) {

    abstract val isInIssueStatus: Boolean

    abstract val isInUnknownStatus: Boolean

    override fun isInMalfunction(): Boolean = mItem.isInMalfunction

    override fun supportsRemoteControl(): Boolean = false

    override fun getDesiredState(): Int? = null

    override fun getPollingIds(): Set<Int> = emptySet()
}
