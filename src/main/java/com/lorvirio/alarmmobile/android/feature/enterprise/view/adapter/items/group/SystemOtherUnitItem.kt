/*
 * A header row for one unit, identified by uId, with a display name and a highlight flag. The
 * adapter calls filter with the search text to decide whether the row is visible. bindViewHolder
 * then reads that same filter back from the adapter, either bolding the matched part of the name
 * or showing the name plain. The image and text highlight is reapplied from the flag on every
 * bind.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.SystemHighlightedItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group.SystemOtherUnitItemViewHolder
import com.sectoralarm.sectoradc.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class SystemOtherUnitItem(
    val uId: Int,
    private val unitName: String,
    override val highlight: Boolean) : AbstractHeaderItem<SystemOtherUnitItemViewHolder>(), SystemHighlightedItem, IFilterable<String>
{
    override fun getLayoutRes(): Int
    {
        return R.layout.customer_system_other_unit_layout
    }

    /**
     * Identity rests on uId alone, so two items with the same uId but different names or highlight
     * flags compare equal.
     */
    override fun equals(other: Any?): Boolean
    {
        return other is SystemOtherUnitItem && uId == other.uId
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): SystemOtherUnitItemViewHolder
    {
        return SystemOtherUnitItemViewHolder(view, adapter)
    }

    /**
     * Returns uId directly, which keeps hash codes consistent with equals.
     */
    override fun hashCode(): Int
    {
        return uId
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>, holder: SystemOtherUnitItemViewHolder, position: Int, payloads: MutableList<Any>?)
    {
        // getFilter may yield null even when a filter is active, so "" is passed instead to keep
        // the call non-null.
        if (adapter.hasFilter())
        {
            holder.boldConstraintWithinText(unitName, adapter.getFilter(String::class.java) ?: "")
        }
        else
        {
            holder.unitName.text = unitName
        }
        // Applied on every bind so that a recycled holder never keeps the previous row's highlight
        // state.
        holder.highlightImageAndText(highlight)
    }

    /**
     * This is a case-insensitive substring match. For example, "kit" keeps "Kitchen", "bath" hides
     * it, and null or "" keeps every unit.
     */
    override fun filter(constraint: String?): Boolean
    {
        return constraint == null || constraint.isEmpty() || unitName.contains(constraint, true)
    }

}
