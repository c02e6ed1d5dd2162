/*
 * Adapter that holds no data of its own: the item count, row binding and filtering all go to the
 * SystemMenuAdapterDelegate, and the adapter only inflates the row layout into holders. Filtering
 * runs in two steps. performFiltering runs on Filter's worker thread and asks the delegate for
 * matches using the stored locale. publishResults then runs on the UI thread and hands that list
 * back to the delegate to apply.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.sectoralarm.sectoradc.R
import java.util.Locale

class SystemMenuItemAdapter(
    val delegate: SystemMenuAdapterDelegate,
    val locale: Locale
) : RecyclerView.Adapter<SystemMenuItemViewHolder>(), Filterable {

    override fun getItemCount(): Int {
        return delegate.getItemCountSystemMenu()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SystemMenuItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.sliding_menu_item,
            parent,
            false
        )
        return SystemMenuItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SystemMenuItemViewHolder, position: Int) {
        delegate.onBindViewHolderSystemMenu(holder, position)
    }

    override fun getFilter(): Filter {
        return systemMenuFilter
    }

    /**
     * Created once per adapter, so every getFilter call returns the same Filter. That Filter
     * queues successive queries.
     */
    private val systemMenuFilter: SystemMenuFilter = SystemMenuFilter()

    inner class SystemMenuFilter : Filter() {

        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            return FilterResults().apply {
                // Runs off the main thread, so the delegate's filtering must not touch views.
                this.values = delegate.performFiltering(charSequence, locale)
            }
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            // Expects the value set in performFiltering to be a list of SystemMenuItem.
            delegate.publishResults(
                charSequence,
                filterResults!!.values as List<SystemMenuItem>
            )
        }
    }
}
