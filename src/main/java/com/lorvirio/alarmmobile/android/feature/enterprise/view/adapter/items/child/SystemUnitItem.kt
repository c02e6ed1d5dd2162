/*
 * Defines a FlexibleAdapter child row for one system unit under a SystemsGroupItem header,
 * filtering and displaying by name. When the adapter has a filter, the holder bolds the matched
 * text in the header. The icon is tinted by highlight, and uId alone decides equality and hash.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.SystemHighlightedItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child.SystemUnitItemViewHolder
import com.sectoralarm.sectoradc.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class SystemUnitItem(header: SystemsGroupItem, val uId: Int, private val name: String, override val highlight: Boolean) : BaseSubgroupItem<SystemUnitItemViewHolder>(header), SystemHighlightedItem, IFilterable<String> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemUnitItemViewHolder {
        return SystemUnitItemViewHolder(view, adapter)
    }

    override fun equals(other: Any?): Boolean {
        // Equality ignores name and highlight, so two units with one uId compare equal.
        return if (other is SystemUnitItem) uId == other.uId else false
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
                                holder: SystemUnitItemViewHolder,
                                position: Int,
                                payloads: MutableList<Any?>?) {
        if (adapter.hasFilter()) {
            holder.boldConstraintWithinText(holder.systemUnitHeader, name, adapter.getFilter(String::class.java) ?: "")
        } else {
            // Assigning plain text drops bold left over from an earlier search.
            holder.systemUnitHeader.text = name
        }

        holder.highlightImage(holder.systemUnitIcon, this.highlight)
    }

    override fun hashCode(): Int {
        // Returning uId keeps hashCode consistent with equals.
        return uId
    }

    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint keeps every unit; otherwise the match ignores case, so "Gate"
        // passes for "gA".
        return constraint == null || constraint.isEmpty() || name.contains(constraint.toString(), true)
    }

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_unit_layout
    }
}
