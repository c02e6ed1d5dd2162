/*
 * Wraps SectionedSwitchesMapper and adds an all-switches row from SwitchPresentableHelper at index
 * 0 when there is write permission and more than one switch. Every section's first position is
 * then moved up by one, so each header stays above its own items.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem

class SectionedWithAllDevicesSwitchesMapper(
    private val itemsMapper: SectionedSwitchesMapper,
    private val switchPresentableHelper: SwitchPresentableHelper,
    private val hasWritePermission: Boolean,
) {

    operator fun invoke(inputModel: List<SwitchItem>): SectionedSwitchesPresentable {
        val presentable = itemsMapper(inputModel)

        return if (hasWritePermission && inputModel.size > 1) {
            val allDevicePresentable = switchPresentableHelper.getAllDevicesPresentable(inputModel)
            // The helper returns null for one switch or none, and then the plain result is kept.
            if (allDevicePresentable != null) {
                // Sections at 0 and 2 become 1 and 3, leaving the all-switches row above the first
                // header.
                SectionedSwitchesPresentable(
                    (listOf(allDevicePresentable).toMutableList() + presentable.switchItems).toMutableList(),
                    presentable.switchSections.map { SimpleSectionedRecyclerViewAdapter.Section(it.firstPosition + 1, it.title) }
                )
            } else presentable
        } else {
            presentable
        }
    }
}
