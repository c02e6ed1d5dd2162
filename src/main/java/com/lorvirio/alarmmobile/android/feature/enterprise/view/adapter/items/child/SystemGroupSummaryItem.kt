/*
 * Defines a FlexibleAdapter child row for a group summary under a SystemsGroupItem header. filter
 * keeps the row when the search text occurs anywhere in groupName, ignoring case. While a filter
 * is active, bindViewHolder asks the holder to bold that text; otherwise it shows the name
 * plainly. The icon tint follows highlight, and identity rests on uId alone, shared by equals and
 * hashCode.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.SystemHighlightedItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child.SystemGroupSummaryItemViewHolder
import com.sectoralarm.sectoradc.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class SystemGroupSummaryItem(header: SystemsGroupItem, val uId: Int, private val groupName: String, override val highlight: Boolean) : BaseSubgroupItem<SystemGroupSummaryItemViewHolder>(header), SystemHighlightedItem, IFilterable<String> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemGroupSummaryItemViewHolder {
        return SystemGroupSummaryItemViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: SystemGroupSummaryItemViewHolder,
                                position: Int,
                                payloads: MutableList<Any?>?) {
        if (adapter.hasFilter()) {
            // A null filter value from getFilter is passed on as an empty string.
            holder.boldConstraintWithinText(holder.systemSummaryHeader, groupName, adapter.getFilter(String::class.java) ?: "")
        } else {
            // Plain assignment also removes bold left on a reused holder after the search is
            // cleared.
            holder.systemSummaryHeader.text = groupName
        }

        holder.highlightImage(holder.systemSummaryIcon, this.highlight)
    }

    override fun equals(other: Any?): Boolean {
        // Items with the same uId are equal even when groupName or highlight differ.
        return if (other is SystemGroupSummaryItem) uId == other.uId else false
    }

    override fun hashCode(): Int {
        return uId
    }

    override fun filter(constraint: String?): Boolean {
        // This is a case-insensitive substring test: "Office" matches the constraint "FF", and a
        // null or empty constraint keeps every row.
        return constraint == null || constraint.isEmpty() || groupName.contains(constraint, true)
    }

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_group_summary_layout
    }
}
