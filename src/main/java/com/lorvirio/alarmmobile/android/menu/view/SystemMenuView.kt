/*
 * Lists the systems or system groups the menu can switch to, fed by a presenter through a
 * SystemMenuAdapterDelegate and updated whole, row by row or by view model.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.os.Bundle
import android.view.View
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import java.util.Locale

/**
 * The list of systems (or system groups) the user can switch to from the menu.
 */
interface SystemMenuView {

    fun onCreateView(view: View)

    fun createMenuView()

    /**
     * The delegate supplies the row count and binds and filters the rows; the locale is given
     * together with it.
     */
    fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, locale: Locale)

    fun notifyDataSetChangedSystemMenu()

    /**
     * Redraws only the row at this position, unlike notifyDataSetChangedSystemMenu.
     */
    fun updateSystemMenuItem(position: Int)

    fun showSystemMenuSearchBar()

    fun clearSearchText()

    fun switchSystem(customerId: Int, extraData: Bundle)

    fun updateViewModel(viewModel: SystemSelectionMenuViewModel)

    fun filteredViewModel(viewModel: SystemSelectionMenuViewModel)

    fun scrollToFirstHighlighted()
}
