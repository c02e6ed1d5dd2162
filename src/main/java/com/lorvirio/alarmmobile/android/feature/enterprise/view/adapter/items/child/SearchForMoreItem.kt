/*
 * Defines a FlexibleAdapter child item under a SystemsGroupItem header. It stays visible only
 * while no search text is set, and it shows its layout with nothing bound. Two items are equal
 * when their headers are equal.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.child.SearchForMoreItemViewHolder
import com.sectoralarm.sectoradc.R

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class SearchForMoreItem(header: SystemsGroupItem) : BaseSubgroupItem<SearchForMoreItemViewHolder>(header), IFilterable<String> {

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>
    ): SearchForMoreItemViewHolder {
        return SearchForMoreItemViewHolder(view, adapter)
    }

    override fun equals(other: Any?): Boolean {
        // Two instances under the same header are equal, whatever else differs.
        return if (other is SearchForMoreItem) header as SystemsGroupItem == other.header as SystemsGroupItem else false
    }

    override fun hashCode(): Int {
        // Every instance shares one hash, which stays consistent with equals because equal items
        // always have equal hashes.
        return SearchForMoreItem::class.java.hashCode()
    }

    override fun filter(constraint: String?): Boolean {
        // Returning true keeps the item, so it shows only for a null or empty constraint and hides
        // once any search text is typed.
        return constraint == null || constraint.isEmpty()
    }

    /**
     * Binds nothing, so the view shows only what its layout defines.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>,
        holder: SearchForMoreItemViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        // no-op
    }

    override fun getLayoutRes(): Int {
        return R.layout.customer_system_search_for_more_header
    }
}
