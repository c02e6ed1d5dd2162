/*
 * An expandable header whose children are BaseSubgroupItem rows, identified by uId. Binding hands
 * the holder the group name, whether any child is highlighted, and the current expanded state.
 * Filtering looks only at the group's own name.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.BaseSubgroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group.SystemGroupItemViewHolder
import com.sectoralarm.sectoradc.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class SystemsGroupItem(
    val uId: Int,
    private val groupName: String,
    private val hasHighlightedSubItem: Boolean
) : AbstractExpandableHeaderItem<SystemGroupItemViewHolder, BaseSubgroupItem<*>>(), IFilterable<String>
{
    override fun getLayoutRes(): Int
    {
        return R.layout.customer_system_group_layout
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemGroupItemViewHolder
    {
        return SystemGroupItemViewHolder(view, adapter)
    }

    /**
     * mExpanded comes from the expandable base class and is read at bind time. The holder
     * therefore shows the expanded or collapsed state as of its latest bind.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SystemGroupItemViewHolder, position: Int, payloads: MutableList<Any>?)
    {
        holder.bind(groupName, hasHighlightedSubItem, mExpanded)
    }

    /**
     * Only uId decides equality, so a renamed group with the same uId counts as the same item.
     */
    override fun equals(other: Any?): Boolean
    {
        return other is SystemsGroupItem && uId == other.uId
    }

    /**
     * Returns uId, matching equals.
     */
    override fun hashCode(): Int
    {
        return uId
    }

    /**
     * This is case-insensitive and checks only groupName, not the children. For example, "north"
     * keeps "North Office", and null or "" keeps the group.
     */
    override fun filter(constraint: String?): Boolean
    {
        return constraint == null || constraint.isEmpty() || groupName.contains(constraint, true)
    }

}
