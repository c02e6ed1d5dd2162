/*
 * Routes a system-selection menu to one of two delegates, depending on whether the multi-system
 * access manager allows system groups to be shown. Both delegates are built once in the
 * constructor and live as long as the presenter. The flat-list delegate gets the three device
 * values and the locale, while the group delegate gets only the manager and the locale. initMenus
 * and onSystemChanged check canShowSystemGroups again on each call. Adapter callbacks and item
 * clicks always go to the flat-list delegate, while unit clicks, search and group selection always
 * go to the group delegate.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import com.lorvirio.alarmmobile.android.menu.view.GoBackHomeView
import com.lorvirio.alarmmobile.android.menu.view.OnSystemSelectorClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemDescriptionView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItem
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import java.util.Locale

class DynamicSystemMenuPresenter(
    private val msaManager: IMultiSystemAccessManager,
    firstDevice: Int,
    secondDevice: Int,
    thirdDevice: Int,
    locale: Locale
) : SystemMenuAdapterDelegate {
    /**
     * Both delegates are created at construction, whichever mode is used, so the group delegate's
     * repository is built even when groups are never shown.
     */
    private val systemMenuPresenterDelegate =
        SystemMenuPresenterDelegate(msaManager, firstDevice, secondDevice, thirdDevice, locale)
    private val systemGroupMenuPresenterDelegate = SystemGroupMenuPresenterDelegate(
        msaManager, locale
    )

    fun initMenus(
        systemMenuView: SystemMenuView?,
        systemDescriptionView: SystemDescriptionView?,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate,
        onSystemSelectorClickListener: OnSystemSelectorClickListener?,
        systemMenuClickListener: SystemMenuClickListener
    ) {
        // The mode is decided on each call, not stored. If the manager's answer changes between
        // initMenus and onSystemChanged, a different delegate handles the change than the one that
        // set up the views.
        if (msaManager.canShowSystemGroups()) {
            systemGroupMenuPresenterDelegate.initSystemGroupsMenu(
                systemMenuView,
                systemDescriptionView,
                systemMenuAdapterDelegate,
                onSystemSelectorClickListener
            )
        } else {
            systemMenuPresenterDelegate.initSystemMenuItems(
                systemMenuView,
                systemDescriptionView,
                systemMenuClickListener,
                onSystemSelectorClickListener,
                systemMenuAdapterDelegate
            )
        }
    }

    //region SystemMenuAdapterDelegate

    override fun getItemCountSystemMenu() = systemMenuPresenterDelegate.getItemCountSystemMenu()

    /**
     * Forwards the adapter's bind call unchanged; only the parameter name differs, since the
     * flat-list delegate calls it holder.
     */
    override fun onBindViewHolderSystemMenu(item: SystemMenuItemView, position: Int) {
        systemMenuPresenterDelegate.onBindViewHolderSystemMenu(
            holder = item,
            position = position
        )
    }

    /**
     * Filtering uses the locale the adapter passes in, not the locale given to the constructor.
     */
    override fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem> {
        return systemMenuPresenterDelegate.performFiltering(
            constraint = constraint,
            locale = locale
        )
    }

    /**
     * Publishing goes to the flat-list delegate even in group mode, since this class has no
     * group-side filtering path.
     */
    override fun publishResults(constraint: CharSequence?, results: List<SystemMenuItem>) {
        systemMenuPresenterDelegate.publishResults(
            constraint = constraint,
            results = results
        )
    }
    //endregion SystemMenuAdapterDelegate

    fun onSystemMenuItemClicked(
        goBackHomeView: GoBackHomeView?,
        systemMenuView: SystemMenuView?,
        systemSwitcher: SystemSwitcher?,
        position: Int
    ) {
        // Item clicks by position are always handled by the flat-list delegate, because only that
        // delegate's list is indexed by adapter position.
        systemMenuPresenterDelegate.onSystemMenuItemClicked(
            goBackHomeView = goBackHomeView,
            systemMenuView = systemMenuView,
            systemSwitcher = systemSwitcher,
            position = position
        )
    }

    /**
     * Reports the group repository's stored selection, which is separate from whether groups can
     * be shown at all.
     */
    fun isSystemGroupSelected(): Boolean {
        return systemGroupMenuPresenterDelegate.isSystemGroupSelected()
    }

    fun onSystemChanged(
        systemMenuView: SystemMenuView?,
        systemDescriptionView: SystemDescriptionView?,
        systemMenuClickListener: SystemMenuClickListener,
        onSystemSelectorClickListener: OnSystemSelectorClickListener,
        systemMenuAdapterDelegate: SystemMenuAdapterDelegate
    ) {
        if (msaManager.canShowSystemGroups()) {
            systemGroupMenuPresenterDelegate.onSystemChanged(
                systemMenuView,
                systemDescriptionView
            )
        } else {
            // The description view is passed in as the flat-list delegate's
            // customerButtonDelegate.
            systemMenuPresenterDelegate.onSystemChanged(
                systemMenuView = systemMenuView,
                customerButtonDelegate = systemDescriptionView,
                systemMenuClickListener = systemMenuClickListener,
                onSystemSelectorClickListener = onSystemSelectorClickListener,
                systemMenuAdapterDelegate = systemMenuAdapterDelegate
            )
        }
    }

    /**
     * The mastUnitId value is forwarded unchanged as the delegate's masterUnitId.
     */
    override fun onOtherUnitClicked(systemMenuView: SystemMenuView?, mastUnitId: Int) =
        systemGroupMenuPresenterDelegate.onOtherUnitClicked(
            systemMenuView,
            mastUnitId
        )

    override fun onUnitClicked(systemMenuView: SystemMenuView?, mastUnitId: Int, groupId: Int) =
        systemGroupMenuPresenterDelegate.onUnitClicked(
            systemMenuView,
            mastUnitId,
            groupId
        )

    /**
     * Group summary clicks go to neither delegate; the call only writes a log message through
     * AlarmLogger.r.
     */
    override fun onGroupSummaryClicked(systemMenuView: SystemMenuView?, groupId: Int) =
        AlarmLogger.r("onGroupSummaryClicked is not supported")

    fun setSelectedGroup(systemMenuView: SystemMenuView?, groupId: Int) =
        systemGroupMenuPresenterDelegate.setSelectedGroup(systemMenuView, groupId)

    /**
     * Search always goes to the group delegate; the flat list filters through performFiltering
     * instead.
     */
    override fun onSearch(systemMenuView: SystemMenuView?, search: String) =
        systemGroupMenuPresenterDelegate.onSearch(systemMenuView, search)
}
