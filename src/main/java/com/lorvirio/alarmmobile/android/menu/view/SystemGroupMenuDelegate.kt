/*
 * Builds and drives a system-selection menu: a search bar above a RecyclerView whose
 * FlexibleAdapter holds expandable group items, an optional other-locations row and loose unit
 * rows. onCreateView must run first to capture the container, then createMenuView inflates and
 * attaches the views, and initSystemMenuItemsAdapter must set the delegate before any query text
 * or click arrives. updateViewModel and filteredViewModel both rebuild the full item list from the
 * view model through createItems; the first replaces the adapter's data, the second applies the
 * search text as an adapter filter. Clicks and query changes are forwarded to the
 * SystemMenuAdapterDelegate rather than handled here.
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
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.SystemHighlightedItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.BaseSubgroupItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.SearchForMoreItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.SystemGroupSummaryItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.child.SystemUnitItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.OtherLocationsItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemOtherUnitItem
import com.lorvirio.alarmmobile.android.feature.enterprise.view.adapter.items.group.SystemsGroupItem
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.sectoralarm.sectoradc.R
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractExpandableItem
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Locale

class SystemGroupMenuDelegate : SystemMenuView, FlexibleAdapter.OnItemClickListener {

    private lateinit var systemMenuItemsDelegate: SystemMenuAdapterDelegate

    private lateinit var customerRecyclerContainer: LinearLayout
    private lateinit var searchView: SearchView

    private lateinit var recyclerView: RecyclerView
    /**
     * Created at construction with an empty list and this class as the click listener, so it
     * exists before createMenuView attaches it to the RecyclerView.
     */
    private val adapter = FlexibleAdapter<IFlexible<*>>(mutableListOf(), this)

    override fun onCreateView(view: View) {
        customerRecyclerContainer = view.findViewById(R.id.customer_menu_recycler_container)
    }

    override fun createMenuView() {
        val context = customerRecyclerContainer.context

        val inflater = LayoutInflater.from(context)
        // The container is passed only so layout params resolve; the view is attached later, after
        // removeAllViews.
        searchView = inflater.inflate(R.layout.msa_search_bar, customerRecyclerContainer, /*attachToRoot:*/false) as SearchView
        searchView.setOnQueryTextListener(object: SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Every non-null change is forwarded, including clearing the text to empty, and false
            // is returned in both callbacks.
            override fun onQueryTextChange(query: String?): Boolean {
                if (query == null) {
                    return false
                }
                systemMenuItemsDelegate.onSearch(this@SystemGroupMenuDelegate, query)

                return false
            }

        })
        // Tapping anywhere on the collapsed bar expands it, not only its icon.
        searchView.setOnClickListener {
            searchView.isIconified = false
        }

        recyclerView = LayoutInflater.from(context).inflate(R.layout.single_system_menu_recycler, customerRecyclerContainer, false) as RecyclerView
        // The layout manager reports no support for predictive item animations.
        recyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun supportsPredictiveItemAnimations(): Boolean {
                return false
            }
        }

        recyclerView.adapter = adapter
        // Headers are shown and expandable groups opened at start-up; sticky headers keep the
        // current group row pinned while its children scroll.
        adapter.setDisplayHeadersAtStartUp(true)
                .setStickyHeaders(true)
                .expandItemsAtStartUp()
        // Clearing first means a repeated createMenuView call leaves one search bar and one list,
        // not duplicates.
        customerRecyclerContainer.removeAllViews()
        customerRecyclerContainer.addView(searchView)
        customerRecyclerContainer.addView(recyclerView)
    }

    override fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale) {
        this.systemMenuItemsDelegate = systemMenuAdapterDelegate
    }

    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        val items = createItems(viewModel)

        // True makes the adapter notify per-item changes instead of a full refresh.
        adapter.updateDataSet(items, /*notifyItems*/true)

        searchView.setVisibilityVisibleOrGone(viewModel.showSearchBar)
    }

    override fun scrollToFirstHighlighted() {
        // The loop stops at the first highlighted item or once i equals lastPosition; a negative
        // count skips the search entirely.
        val lastPosition = adapter.mainItemCount
        if (lastPosition < 0) {
            return
        }

        for (i in 0../*reached end: break inside*/Int.MAX_VALUE) {

            val item = adapter.getItem(i)
            val shouldBeHighlighted = item is SystemHighlightedItem && item.highlight

            if (shouldBeHighlighted) {

                // The scroll waits until running item animations finish and then a further 200 ms;
                // with no item animator set, nothing is scrolled.
                recyclerView.itemAnimator?.isRunning(object : RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
                    override fun onAnimationsFinished() {
                        // Child rows scroll one position earlier, so a highlighted unit at
                        // position 5 targets position 4, the row above it.
                        val onScreenPosition = if (item is BaseSubgroupItem) i - 1 else i
                        recyclerView.postDelayed(object : Runnable {
                            override fun run() {
                                recyclerView.scrollToPosition(onScreenPosition)
                            }
                        }, 200)
                    }
                })
                break
            }

            if (i == lastPosition) {
                // Reached end without finding a highlighted item
                break
            }
        }
    }

    private fun createGroupItem(systemGroup: SystemGroupSessionInfo, viewModel: SystemSelectionMenuViewModel): AbstractExpandableItem<*, *> {
        val isGroupSelected = systemGroup == viewModel.selectedSystemGroup
        // A group counts as selected when it is the selected group or holds the selected unit;
        // that decides both its highlight and whether it starts expanded.
        val isGroupOrUnitSelected = isGroupSelected || systemGroup.units.contains(viewModel.selectedSystemUnit)

        val subGroup = SystemsGroupItem(systemGroup.id, systemGroup.groupName, isGroupOrUnitSelected)
        subGroup.isExpanded = isGroupOrUnitSelected
        val context = customerRecyclerContainer.context
        // The summary row is built first so it sits above the units, and is marked selected only
        // when the group itself, not one of its units, is selected.
        val item = SystemGroupSummaryItem(subGroup, systemGroup.id, context.resources.getString(R.string.group_locations_summary, systemGroup.groupName) ,systemGroup == viewModel.selectedSystemGroup)
        subGroup.addSubItem(item)
        for (unit in systemGroup.units) {
            val subItem = SystemUnitItem(subGroup, unit.id, unit.name, unit == viewModel.selectedSystemUnit)
            subGroup.addSubItem(subItem)
        }
        // A trailing search-for-more row is added only when the group's units are not all listed.
        if (systemGroup.hasTooManyUnitsToBeFullyShown) {
            subGroup.addSubItem(SearchForMoreItem(subGroup))
        }

        return subGroup
    }

    override fun onItemClick(view: View, position: Int): Boolean {
        val item = adapter.getItem(position)

        // Items of other types, such as OtherLocationsItem or SearchForMoreItem, fall through with
        // no action.
        when (item) {
            is SystemOtherUnitItem -> {
                systemMenuItemsDelegate.onOtherUnitClicked(this, item.uId)
            }
            is SystemUnitItem -> {
                // A unit click also needs its group's id, taken from the adapter header; if that
                // header is not a SystemsGroupItem, the click is dropped.
                when (val header = adapter.getHeaderOf(item)) {
                    is SystemsGroupItem -> systemMenuItemsDelegate.onUnitClicked(this, item.uId, header.uId)
                }
            }
            is SystemGroupSummaryItem -> {
                systemMenuItemsDelegate.onGroupSummaryClicked(this, item.uId)
            }
        }

        // Always return false so that the items don't highlight
        return false
    }

    /**
     * These SystemMenuView operations only log a message here; clearSearchText does nothing at
     * all.
     */
    override fun showSystemMenuSearchBar() { AlarmLogger.r("showSystemMenuSearchBar is not supported") }
    override fun clearSearchText() { /* no-op */ }
    override fun notifyDataSetChangedSystemMenu() { AlarmLogger.r("notifyDataSetChangedSystemMenu is not supported") }
    override fun updateSystemMenuItem(itemIndex: Int) { AlarmLogger.r("updateSystemMenuItem is not supported") }
    override fun switchSystem(customerId: Int, extraData: Bundle) { AlarmLogger.r("switchSystem is not supported") }

    override fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        val items = createItems(viewModel)

        // Sticky headers are turned off while search text is present, and turned back on once it
        // is empty.
        adapter.setStickyHeaders(viewModel.searchText.isEmpty())
        // The filter is reapplied only when the text differs from the adapter's current filter,
        // and filtering starts after a 500 ms delay.
        if (adapter.hasNewFilter(viewModel.searchText)) {
            adapter.setFilter(viewModel.searchText)
            adapter.filterItems(items, 500L)
        }
    }

    /**
     * The order items are added here is the order shown: all groups, then the optional
     * other-locations row, then standalone units.
     */
    private fun createItems(viewModel: SystemSelectionMenuViewModel): List<IFlexible<*>> {
        val newItems = mutableListOf<IFlexible<*>>()

        for (systemGroup in viewModel.systemGroups) {
            newItems += createGroupItem(systemGroup, viewModel)
        }

        if (viewModel.showOtherLocations) {
            newItems += OtherLocationsItem()
        }

        for (otherUnit in viewModel.systemUnits) {
            // A standalone unit is marked selected when it equals the view model's selected unit,
            // the same test used for units inside groups.
            newItems += SystemOtherUnitItem(otherUnit.id, otherUnit.name, otherUnit == viewModel.selectedSystemUnit)
        }

        return newItems
    }

    companion object
}
