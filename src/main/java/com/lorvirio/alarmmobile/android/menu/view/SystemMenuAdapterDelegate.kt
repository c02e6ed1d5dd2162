package com.lorvirio.alarmmobile.android.menu.view

import java.util.Locale

/**
 * Supplies and filters the rows of the system list, and handles taps on system group rows.
 */
interface SystemMenuAdapterDelegate {

    fun getItemCountSystemMenu(): Int

    fun onBindViewHolderSystemMenu(holder: SystemMenuItemView, position: Int)

    /**
     * Runs on a worker thread; must not touch views.
     */
    fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem>

    fun publishResults(constraint: CharSequence?, results: List<SystemMenuItem>)

    fun onOtherUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int)

    fun onUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int, groupId: Int)

    fun onGroupSummaryClicked(systemMenuView: SystemMenuView?, groupId: Int)

    fun onSearch(systemMenuView: SystemMenuView?, query: String)
}
