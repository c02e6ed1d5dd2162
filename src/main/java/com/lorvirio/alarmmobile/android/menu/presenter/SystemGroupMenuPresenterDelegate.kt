/*
 * Builds the grouped system menu from a repository created over the access manager, and keeps the
 * repository's selected unit or group in step with what is shown. initSystemGroupsMenu and
 * onSystemChanged both end in updateSelectedUnit, which writes the current selection back into the
 * repository and shows the account name. It then rebuilds a selection view model from groups and
 * units in alphabetical order and scrolls to the first highlighted entry. Search builds a separate
 * filtered view model and leaves the stored selection alone. Unit clicks only ask the view to
 * switch systems, tagged as coming from the enterprise menu.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SelectionSystemMenuViewModelImpl
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemGroupMenuClickListener
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemRepository
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemRepositoryImpl
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom
import com.lorvirio.alarmmobile.android.menu.view.OnSystemSelectorClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemDescriptionView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.util.BundleUtils
import java.util.Locale

class SystemGroupMenuPresenterDelegate(
    msaManager: IMultiSystemAccessManager,
    private val locale: Locale
) : SystemGroupMenuClickListener {
    /**
     * All selection state (selected unit, selected group) lives in this repository, and reload and
     * onSearch read it back to decide what is highlighted.
     */
    private val repository: SystemRepository = SystemRepositoryImpl(msaManager)

    fun initSystemGroupsMenu(
        systemMenuView: SystemMenuView?,
        systemDescriptionView: SystemDescriptionView?,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        onSystemSelectorClickListener: OnSystemSelectorClickListener?
    ) {
        // The menu view and its adapter are created before updateSelectedUnit pushes the first
        // view model into them.
        systemMenuView?.createMenuView()
        systemMenuView?.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, locale)
        systemDescriptionView?.apply {
            setOnSystemSelectorClickListener(
                onSystemSelectorClickListener
            )
        }
        updateSelectedUnit(systemMenuView, systemDescriptionView)
    }

    private fun updateSelectedUnit(
        systemMenuView: SystemMenuView?,
        systemDescriptionView: SystemDescriptionView?
    ) {
        // If a group is selected, the stored group id is applied again and its name is shown.
        // Otherwise the selected customer id is looked up as a unit, and the unit's own name is
        // shown.
        val selectedSystemName = if (repository.isSystemGroupSelected()) {
            val selectedGroupId = repository.getSelectedSystemGroupId()
            repository.setSelectedGroup(selectedGroupId)
            repository.getGroupName(selectedGroupId)
        } else {
            val customerId = repository.getSelectedCustomerId()
            val selectedGroupId = repository.getGroupIdForUnit(customerId)
            val selectedUnitName = repository.getSystemNameForUnitId(customerId)
            // -1 means the unit does not belong to any group
            if (selectedGroupId == -1) {
                repository.setSelectedUnit(customerId)
            } else {
                // The unit's group is recorded with it, so the group can be highlighted along with
                // the unit.
                repository.setSelectedUnit(customerId, selectedGroupId)
            }
            selectedUnitName
        }
        // The name shown here is either a group name or a unit name, depending on the branch taken
        // above.
        systemDescriptionView?.updateCustomerAccountName(selectedSystemName)
        reload(systemMenuView)
        // Scrolling happens after reload, so the highlighted entries already reflect the new
        // selection.
        systemMenuView?.scrollToFirstHighlighted()
    }

    private fun reload(systemMenuView: SystemMenuView?) {
        val systemGroups = repository.getSystemGroupsInAlphabeticalOrder()
        val systemUnits = repository.getSystemUnitsInAlphabeticalOrder()
        // Content counts as available only when both lists are non-empty, so units with no groups
        // give false.
        val contentAvailable = systemUnits.isNotEmpty() && systemGroups.isNotEmpty()
        // Search is offered only if at least one group exists and the total number of locations is
        // more than ten.
        val showSearch =
            systemGroups.isNotEmpty() && thereAreEnoughLocationsToSearch(systemGroups, systemUnits)
        val selectionViewModel = SelectionSystemMenuViewModelImpl(
            systemGroups, systemUnits, showSearch, contentAvailable,
            repository.getSelectedUnit(), repository.getSelectedGroup()
        )
        systemMenuView?.updateViewModel(selectionViewModel)
    }

    private fun thereAreEnoughLocationsToSearch(
        groupSessionInfoList: List<SystemGroupSessionInfo>,
        systemUnitInfoList: List<SystemUnit>
    ): Boolean {
        // Counts the units in systemUnitInfoList, then adds each group's units and stops as soon
        // as the total passes 10. For example, 4 units plus groups of 3 and 5 gives 4, then 7,
        // then 12, so it returns true at the second group. A total of exactly 10 returns false.
        var totalLocations = systemUnitInfoList.size
        return if (totalLocations > 10) {
            true
        } else {
            for (groupSessionInfo in groupSessionInfoList) {
                totalLocations += groupSessionInfo.units.size

                if (totalLocations > 10) {
                    return true
                }
            }
            false
        }
    }

    //region SystemGroupMenuClickListener
    override fun onOtherUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int) {
        // Asks the view to switch to the clicked unit, with a bundle that marks ENTERPRISE_MENU as
        // the origin; the repository selection is not changed here.
        systemMenuView?.switchSystem(
            masterUnitId,
            BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ENTERPRISE_MENU)
        )
    }

    override fun onUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int, groupId: Int) {
        // Sends the same switch request as onOtherUnitClicked; the view receives only the unit id
        // and the origin tag.
        systemMenuView?.switchSystem(
            masterUnitId,
            BundleUtils.newBundle("KEY_SWITCHING_SYSTEM_FROM", SwitchingSystemFrom.ENTERPRISE_MENU)
        )
    }
    //endregion SystemGroupMenuClickListener

    fun setSelectedGroup(systemMenuView: SystemMenuView?, groupId: Int) {
        // An explicit group choice updates the repository first, so the reload below highlights
        // the new group.
        repository.setSelectedGroup(groupId)
        reload(systemMenuView)
        systemMenuView?.scrollToFirstHighlighted()
    }

    override fun onSearch(systemMenuView: SystemMenuView?, search: String) {
        // The filtered model always passes true for the search flag and false for content
        // availability. It also passes the search text and the current selection, so matches can
        // be highlighted.
        val selectionViewModel = SelectionSystemMenuViewModelImpl(
            repository.getMatchingGroups(search),
            repository.getMatchingStandaloneUnits(search), true, false,
            repository.getSelectedUnit(), repository.getSelectedGroup(), search
        )
        // Search results go through filteredViewModel rather than updateViewModel, and no scroll
        // follows.
        systemMenuView?.filteredViewModel(selectionViewModel)
    }

    fun onSystemChanged(systemMenuView: SystemMenuView?, systemDescriptionView: SystemDescriptionView?) {
        updateSelectedUnit(systemMenuView, systemDescriptionView)
    }

    fun isSystemGroupSelected(): Boolean {
        // Reads the repository's stored selection, which updateSelectedUnit and setSelectedGroup
        // keep up to date.
        return repository.isSystemGroupSelected()
    }
}
