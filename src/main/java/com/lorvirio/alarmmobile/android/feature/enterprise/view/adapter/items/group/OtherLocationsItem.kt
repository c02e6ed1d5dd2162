/*
 * A header row for the FlexibleAdapter list that has a fixed layout and carries no data of its
 * own, so binding draws nothing and the layout shows as inflated.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.viewholders.group.OtherLocationsItemViewHolder
import com.sectoralarm.sectoradc.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible

class OtherLocationsItem: AbstractHeaderItem<OtherLocationsItemViewHolder>(), IFilterable<String>
{
    override fun getLayoutRes(): Int 
    {
        return R.layout.customer_system_other_locations_header
    }

    /**
     * Every OtherLocationsItem equals every other one, so the adapter treats any two instances as
     * the same row.
     */
    override fun equals(other: Any?): Boolean
    {
        return other is OtherLocationsItem
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>): OtherLocationsItemViewHolder
    {
        return OtherLocationsItemViewHolder(view, adapter)
    }

    /**
     * Returns the class's hash so that all instances, being equal, share one hash code.
     */
    override fun hashCode(): Int
    {
        return OtherLocationsItem::class.java.hashCode()
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<RecyclerView.ViewHolder>>?, holder: OtherLocationsItemViewHolder?, position: Int, payloads: MutableList<Any>?)
    {
        // no-op
    }

    /**
     * The row stays visible only when no search text is set: null or "" return true, and any
     * non-empty text such as "a" hides it.
     */
    override fun filter(constraint: String?): Boolean
    {
        return constraint.isNullOrEmpty()
    }
}
