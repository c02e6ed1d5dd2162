package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * A row inside a system group of the enterprise menu; the group is its header.
 */
abstract class BaseSubgroupItem<VH : FlexibleViewHolder>(header: SystemsGroupItem) :
    AbstractSectionableItem<VH, SystemsGroupItem>(header)
