/*
 * Holds the mapped switch rows and the section headers whose positions index into that row list.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.presentable

import com.lorvirio.alarmmobile.android.adapter.SimpleSectionedRecyclerViewAdapter

data class SectionedSwitchesPresentable(
    val switchItems: List<SwitchItemPresentable>,
    val switchSections: List<SimpleSectionedRecyclerViewAdapter.Section>,
)
