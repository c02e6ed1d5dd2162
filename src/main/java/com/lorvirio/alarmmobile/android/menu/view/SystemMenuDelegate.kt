/*
 * Shows a search bar above a scrolling list of systems inside a given container, and forwards list
 * refreshes and search text to a SystemMenuItemAdapter. Calls must come in order: onCreateView
 * finds the container, createMenuView inflates the SearchView and RecyclerView into it, and
 * initSystemMenuItemsAdapter then attaches the adapter. Typing in the bar runs the adapter's
 * filter. The view-model, scrolling and system-switch calls only write a log line.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.sectoralarm.sectoradc.R
import java.util.Locale

class SystemMenuDelegate : SystemMenuView {

    /**
     * Found by onCreateView. Its context is used for inflation, and createMenuView replaces all of
     * its children.
     */
    private lateinit var customerRecyclerContainer: LinearLayout
    private lateinit var systemMenuItemsRecyclerView: RecyclerView
    /**
     * Set only in initSystemMenuItemsAdapter, so typing a query or calling the notify methods
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var systemMenuItemsAdapter: SystemMenuItemAdapter
    private lateinit var searchView: SearchView

    override fun onCreateView(view: View) {
        customerRecyclerContainer = view.findViewById(R.id.customer_menu_recycler_container)
    }

    override fun createMenuView() {
        val activity = customerRecyclerContainer.context
        val layoutInflater = LayoutInflater.from(activity)
        searchView = layoutInflater.inflate(
                R.layout.msa_search_bar, customerRecyclerContainer, false
            ) as SearchView

        searchView.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every text change, including clearing the query, hands the text to the adapter's
            // Filter. The Filter works on a background thread and publishes on the UI thread.
            override fun onQueryTextChange(newText: String?): Boolean {
                systemMenuItemsAdapter.filter.filter(newText)
                return false
            }
        })

        // A tap anywhere on the collapsed bar expands it for typing, not only a tap on its icon.
        searchView.setOnClickListener ({
            searchView.isIconified = false
        })

        systemMenuItemsRecyclerView =
            layoutInflater.inflate(
                R.layout.single_system_menu_recycler,
                customerRecyclerContainer,
                false
            ) as RecyclerView
        // A RecyclerView with no layout manager lays out no rows.
        systemMenuItemsRecyclerView.layoutManager = LinearLayoutManager(activity)

        // Clearing the container first means a repeated createMenuView call leaves one bar and one
        // list instead of stacking duplicates.
        customerRecyclerContainer.removeAllViews()
        customerRecyclerContainer.addView(searchView)
        customerRecyclerContainer.addView(systemMenuItemsRecyclerView)
    }

    override fun initSystemMenuItemsAdapter(
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        locale: Locale
    ) {
        systemMenuItemsAdapter = SystemMenuItemAdapter(systemMenuAdapterDelegate, locale)
        // Needs the RecyclerView from createMenuView, so createMenuView must run before this.
        systemMenuItemsRecyclerView.adapter = systemMenuItemsAdapter
    }

    override fun notifyDataSetChangedSystemMenu() {
        systemMenuItemsAdapter.notifyDataSetChanged()
    }

    override fun updateSystemMenuItem(adapterPosition: Int) {
        systemMenuItemsAdapter.notifyItemChanged(adapterPosition)
    }

    // Not supported
    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        AlarmLogger.r("updateViewModel is not supported")
    }

    // Not supported
    override fun scrollToFirstHighlighted() {
        AlarmLogger.r("scrollToFirstHighlighted is not supported")
    }

    override fun showSystemMenuSearchBar() {
        searchView.visibility = View.VISIBLE
    }

    override fun clearSearchText() {
        // Passing false replaces the text without submitting it. The text change still reaches
        // onQueryTextChange, which refilters the list.
        searchView.setQuery("", false)
        searchView.clearFocus()
        // Collapses the bar back to its icon after focus is dropped.
        searchView.isIconified = true
    }

    // Not supported
    override fun switchSystem(thisSystemId: Int, extraData: Bundle) {
        AlarmLogger.r("switchSystem is not supported")
    }

    // Not supported
    override fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        AlarmLogger.r("filteredViewModel is not supported")
    }
}
