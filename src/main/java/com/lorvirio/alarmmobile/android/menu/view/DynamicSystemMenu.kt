/*
 * Chooses between a grouped and a flat system-menu implementation when its view is created, then
 * forwards each SystemMenuView call to that choice, except switchSystem, which only logs.
 * onCreateView must run before anything else, because every other method reads the lateinit
 * delegate and would throw if it were still unset.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.View
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import java.util.Locale

class DynamicSystemMenu : SystemMenuView {

    /**
     * Assigned only in onCreateView; a repeat call replaces it with a fresh delegate built from
     * the current group check.
     */
    private lateinit var systemMenu: SystemMenuView

    override fun onCreateView(view: View) {
        // A new MultiSystemAccessManager is built on each call, so the choice reflects the state
        // when the view is created and is not checked again later.
        systemMenu = if (MultiSystemAccessManager().canShowSystemGroups()) {
            SystemGroupMenuDelegate()
        } else {
            SystemMenuDelegate()
        }

        systemMenu.onCreateView(view)
    }

    override fun createMenuView() {
        systemMenu.createMenuView()
    }

    override fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale) {
        systemMenu.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)
    }

    override fun notifyDataSetChangedSystemMenu() {
        systemMenu.notifyDataSetChangedSystemMenu()
    }

    override fun updateSystemMenuItem(position: Int) {
        systemMenu.updateSystemMenuItem(position)
    }

    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenu.updateViewModel(viewModel)
    }

    override fun scrollToFirstHighlighted() {
        systemMenu.scrollToFirstHighlighted()
    }

    override fun clearSearchText() {
        systemMenu.clearSearchText()
    }

    override fun showSystemMenuSearchBar() {
        systemMenu.showSystemMenuSearchBar()
    }

    override fun switchSystem(customerId: Int, extraData: Bundle) {
        // The bottom sheet in this package handles switchSystem itself and never forwards it here.
        AlarmLogger.r("switchSystem is not supported")
    }

    override fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenu.filteredViewModel(viewModel)
    }
}
