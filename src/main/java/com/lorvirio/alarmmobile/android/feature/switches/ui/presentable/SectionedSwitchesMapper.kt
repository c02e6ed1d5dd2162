/*
 * Turns a list of switches into rows and section headers. Each item goes through SwitchItemMapper,
 * and a header, titled by SwitchTypeNameMapper, is placed at the index where each type first
 * appears. The input is not sorted here, so a type that shows up again later keeps only its first
 * header.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchType

class SectionedSwitchesMapper(
    private val itemMapper: SwitchItemMapper,
    private val typeNameMapper: SwitchTypeNameMapper,
) {

    operator fun invoke(inputModel: List<SwitchItem>): SectionedSwitchesPresentable =
        if (inputModel.isEmpty()) {
            SectionedSwitchesPresentable(emptyList(), emptyList())
        } else {
            val items = inputModel.map { itemMapper(it) }
            // mutableMapOf keeps insertion order, so headers come out in order of first
            // appearance; types [SIRENS, SIRENS, GENERIC] give sections at 0 and 2.
            val header = inputModel.foldIndexed(mutableMapOf<SwitchType, SimpleSectionedRecyclerViewAdapter.Section>()) { index, acc, item ->
                if (!acc.containsKey(item.type)) acc[item.type] = SimpleSectionedRecyclerViewAdapter.Section(index, typeNameMapper(item.type))
                acc
            }.values.toList()
            SectionedSwitchesPresentable(items, header)
        }
}
