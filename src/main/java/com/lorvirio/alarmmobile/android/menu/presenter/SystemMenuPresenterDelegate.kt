/*
 * Builds and keeps the menu list of selectable systems, acting as the adapter delegate that
 * supplies item count, binding and filtering to the list view. initSystemMenuItems asks the
 * multi-system access manager for the available systems and the current one, labels the customer
 * button and, when there is more than one system, fills systemMenuItemList with the current entry
 * in the branding color. Filtering replaces only filteredSystemMenuItems, which binding and clicks
 * read, while systemMenuItemList keeps the full order used for highlighting. Clicking another
 * system records its full-list index and asks the switcher to switch; onSystemChanged then
 * recolors the old and new entries and rebuilds the list.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemInfo
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import com.lorvirio.alarmmobile.android.menu.view.GoBackHomeView
import com.lorvirio.alarmmobile.android.menu.view.OnSystemSelectorClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemDescriptionView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuFilterer
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItem
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.util.BundleUtils
import java.util.Locale

/**
 * brandingColor marks the current system: its icon when the list is built, and both icon and text
 * after a switch. menuItemIconColor and menuItemTextColor give every other entry its normal look.
 */
class SystemMenuPresenterDelegate(
        private val msaManager: IMultiSystemAccessManager,
        private val menuItemIconColor: Int,
        private val menuItemTextColor: Int,
        private var brandingColor: Int,
        private val locale: Locale
) : SystemMenuAdapterDelegate {

    /**
     * Full list in the manager's order; lastSystemMenuItemSelectedPos and
     * targetSystemMenuItemIndex are indices into this list, not into the filtered one.
     */
    private var systemMenuItemList: List<SystemMenuItem> = emptyList()
    /**
     * Entries currently shown. It starts equal to the full list and is replaced by publishResults;
     * adapter and click positions index into it.
     */
    private var filteredSystemMenuItems: List<SystemMenuItem> = emptyList()
    /**
     * Full-list index of the branded entry, set only when the current system is found while
     * building the list, so it stays 0 otherwise.
     */
    private var lastSystemMenuItemSelectedPos: Int = 0
    /**
     * Customer id of the current system; clicking this system goes back home instead of switching.
     */
    private var selectedSystemCustomerId: Int = 0
    /**
     * -1 means no switch started from this menu; otherwise the full-list index of the clicked
     * target, used once by onSystemChanged.
     */
    private var targetSystemMenuItemIndex = -1

    private val systemMenuFilterer = SystemMenuFilterer()

    fun initSystemMenuItems(systemMenuView: SystemMenuView?,
                            customerButtonDelegate: SystemDescriptionView?,
                            systemMenuClickListener: SystemMenuClickListener,
                            onSystemSelectorClickListener: OnSystemSelectorClickListener?,
                            systemMenuAdapterDelegate: SystemMenuAdapterDelegate) {

        // The view and its adapter are set up before any data is loaded, so the list may be
        // notified later in initMultipleSessions.
        systemMenuView?.createMenuView()
        systemMenuView?.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)

        // Pair of all available systems and the currently selected one.
        val initialSelection = msaManager.getAvailableSystemsAndInitialSelection()
        val systems = initialSelection.first
        val currentSystem = initialSelection.second
        selectedSystemCustomerId = currentSystem.customerId
        customerButtonDelegate?.updateCustomerAccountName(currentSystem.unitDescription)

        // With zero or one system the selector listener is cleared and the glyph hidden, and both
        // item lists keep their earlier contents.
        if (systems.size > 1) {
            customerButtonDelegate?.setOnSystemSelectorClickListener(onSystemSelectorClickListener)
            initMultipleSessions(systemMenuView, systemMenuClickListener, systems, currentSystem)
            // The search bar appears only with ten or more systems.
            if (systems.size > 9) {
                systemMenuView?.showSystemMenuSearchBar()
            }
        } else {
            customerButtonDelegate?.setOnSystemSelectorClickListener(null)
            customerButtonDelegate?.hideCustomerButtonGlyph()
        }
    }

    private fun initMultipleSessions(systemMenuView: SystemMenuView?, systemMenuClickListener: SystemMenuClickListener, systems: List<SystemInfo>, currentSystem: SystemInfo) {
        // Example: systems A, B, C with B current gives B a brandingColor icon and sets
        // lastSystemMenuItemSelectedPos to 1; every entry starts with menuItemTextColor text.
        val systemMenuItemList = systems.mapIndexed { index, systemInfo ->
            var color = menuItemIconColor
            if (systemInfo.customerId == currentSystem.customerId) {
                color = brandingColor
                this.lastSystemMenuItemSelectedPos = index
            }

            SystemMenuItem(
                    systemInfo.customerId,
                    systemInfo.unitDescription,
                    color,
                    menuItemTextColor,
                    systemMenuClickListener
            )
        }
        // Resetting the filtered list to the full list drops any earlier filter result.
        this.systemMenuItemList = systemMenuItemList.toList()
        this.filteredSystemMenuItems = this.systemMenuItemList
        systemMenuView?.notifyDataSetChangedSystemMenu()
    }

    override fun getItemCountSystemMenu(): Int {
        return filteredSystemMenuItems.size
    }

    override fun onBindViewHolderSystemMenu(holder: SystemMenuItemView, position: Int) {
        // position is a filtered-list position, and the click listener captures that same
        // position.
        val systemMenuItem = filteredSystemMenuItems[position]
        holder.setText(systemMenuItem.unitDescription)
        holder.setTextColor(systemMenuItem.textColor)
        holder.tintIcon(systemMenuItem.iconColor)
        holder.highlightText(systemMenuItem.highlightBounds, systemMenuItem.unitDescription)
        holder.setOnClickListener(
                SystemMenuItemClickListener(
                        systemMenuItem,
                        position
                )
        )
    }

    override fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem> {
        // Filters the full list, so each query starts from all systems rather than narrowing the
        // last result.
        return systemMenuFilterer.performFiltering(constraint, systemMenuItemList, locale)
    }

    override fun publishResults(constraint: CharSequence?, results: List<SystemMenuItem>) {
        // Only swaps the shown list; refreshing the view is left to the caller.
        filteredSystemMenuItems = results
    }

    fun onSystemMenuItemClicked(goBackHomeView: GoBackHomeView?, systemMenuView: SystemMenuView?, systemSwitcher: SystemSwitcher?, position: Int) {
        // Without a view the click is ignored completely, including the go-home case.
        if (systemMenuView == null) {
            return
        }
        val systemMenuItem = filteredSystemMenuItems[position]
        val customerId = systemMenuItem.customerId
        if (selectedSystemCustomerId == customerId) {
            goBackHomeView?.goBackHome()
        } else {
            // Example: with a filter showing only C at position 0 of full list A, B, C, the target
            // becomes 2. It is saved before the search is cleared, because a filtered position no
            // longer means anything once the filter changes.
            targetSystemMenuItemIndex = translatePosition(systemMenuItem)
            systemMenuView.clearSearchText()
            if (systemSwitcher != null) {
                // The bundle tags the switch as coming from the sliding menu under
                // KEY_SWITCHING_SYSTEM_FROM.
                val extraData: Bundle = BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.SLIDING_MENU)
                systemSwitcher.switchSystem(customerId, extraData)
            }
        }
    }

    /**
     * indexOf returns -1 when the item is not in the full list, which onSystemChanged treats as no
     * pending target.
     */
    private fun translatePosition(item: SystemMenuItem): Int {
        // Important: We need to translate the position on the filtered list to the position on the unfiltered *full* list
        return systemMenuItemList.indexOf(item)
    }

    fun onSystemChanged(
            systemMenuView: SystemMenuView?,
            customerButtonDelegate: SystemDescriptionView?,
            systemMenuClickListener: SystemMenuClickListener,
            onSystemSelectorClickListener: OnSystemSelectorClickListener,
            systemMenuAdapterDelegate: SystemMenuAdapterDelegate
    ) {
        // A pending target means the switch came from this menu; otherwise the manager's
        // selectedCustomerId is looked up in the full list.
        if (targetSystemMenuItemIndex > -1) {
            val selectedItem = systemMenuItemList[targetSystemMenuItemIndex]
            updateSystemMenu(systemMenuView, customerButtonDelegate, targetSystemMenuItemIndex, selectedItem)
            // Cleared before rebuilding so a later change from elsewhere takes the lookup path
            // instead.
            targetSystemMenuItemIndex = -1

            // Rebuilding reads the manager again and creates new item objects, replacing the
            // entries that were just recolored.
            initSystemMenuItems(
                    systemMenuView,
                    customerButtonDelegate,
                    systemMenuClickListener,
                    onSystemSelectorClickListener,
                    systemMenuAdapterDelegate
            )
        } else {
            val checkedCustomerId = msaManager.selectedCustomerId
            val systemMenuItem: SystemMenuItem? = systemMenuItemList.firstOrNull() { it.customerId == checkedCustomerId }
            // An unknown customer id is only logged; the menu and the customer button stay
            // unchanged.
            if (systemMenuItem == null) {
                AlarmLogger.r("Unable to find system menu item for customer id: $checkedCustomerId")
            } else {
                val newIndex = systemMenuItemList.indexOf(systemMenuItem)
                updateSystemMenu(systemMenuView, customerButtonDelegate, newIndex, systemMenuItem)
                initSystemMenuItems(systemMenuView, customerButtonDelegate, systemMenuClickListener, onSystemSelectorClickListener, systemMenuAdapterDelegate)
            }
        }
    }

    private fun updateSystemMenu(systemMenuView: SystemMenuView?, customerButtonDelegate: SystemDescriptionView?, position: Int, systemMenuItem: SystemMenuItem) {
        // With no view nothing changes, not even selectedSystemCustomerId or the account name.
        if (systemMenuView == null) {
            return
        }

        customerButtonDelegate?.hideCustomerListIfTableLandscape()
        selectedSystemCustomerId = systemMenuItem.customerId
        customerButtonDelegate?.updateCustomerAccountName(systemMenuItem.unitDescription)

        // The new entry is branded and its row refreshed before the previous entry is restored to
        // the normal colors.
        systemMenuItem.iconColor = brandingColor
        systemMenuItem.textColor = brandingColor
        systemMenuView.updateSystemMenuItem(position)

        val previousSystemMenuItem = systemMenuItemList[lastSystemMenuItemSelectedPos]
        previousSystemMenuItem.iconColor = menuItemIconColor
        previousSystemMenuItem.textColor = menuItemTextColor
        systemMenuView.updateSystemMenuItem(lastSystemMenuItemSelectedPos)

        // Remembered so the next switch knows which entry to restore.
        lastSystemMenuItemSelectedPos = position
    }

    override fun onOtherUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int) {
        // The unit and group callbacks from the delegate interface only log and change nothing.
        AlarmLogger.r("onOtherUnitClicked is not supported")
    }

    override fun onUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int, groupId: Int) {
        AlarmLogger.r("onUnitClicked is not supported")
    }

    override fun onGroupSummaryClicked(systemMenuView: SystemMenuView?, groupId: Int) {
        AlarmLogger.r("onGroupSummaryClicked is not supported")
    }

    override fun onSearch(systemMenuView: SystemMenuView?, query: String) {
        AlarmLogger.r("onSearch is not supported")
    }
}
