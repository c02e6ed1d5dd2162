/*
 * Presents the side menu in two halves: the system list is handed wholly to a
 * DynamicSystemMenuPresenter, while the feature rows are built by the view and kept here in
 * featureMenuItems for the feature adapter to read by position. onViewCreated sets up both lists,
 * onSystemChanged rebuilds both after a switch, and onError rebuilds only the system list. Feature
 * taps end in the *Clicked handlers, most of which hide the menu and then launch a screen through
 * showScreen. Steps that need the view return quietly when none is attached, except a system row
 * tap, which passes the missing view on as null.
 */
package com.lorvirio.alarmmobile.android.menu.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemSwitcher
import com.lorvirio.alarmmobile.android.menu.client.MenuClient
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItem
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItemClickListener
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItemDualView
import com.lorvirio.alarmmobile.android.menu.view.FeatureMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.MenuView
import com.lorvirio.alarmmobile.android.menu.view.OnSystemSelectorClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuAdapterDelegate
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuClickListener
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItem
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuItemView
import com.lorvirio.alarmmobile.android.menu.view.SystemMenuView
import com.lorvirio.alarmmobile.android.permission.SendFeedbackPermissionsChecker
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import java.util.Locale

/**
 * Fills the menu: the features the selected system's permissions allow, and the systems the user
 * can switch to. Taps on features open their screens; taps on systems switch to them.
 */
class MenuPresenterImpl(
    alarmApplication: AlarmApplication,
    msaManager: IMultiSystemAccessManager,
    private val iconColor: Int,
    private val textColor: Int,
    brandingColor: Int,
    locale: Locale
) : AlarmPresenterImpl<MenuView, MenuClient>(alarmApplication, msaManager), MenuPresenter,
    FeatureMenuAdapterDelegate, FeatureMenuItemClickListener, SystemMenuAdapterDelegate,
    SystemMenuClickListener, OnSystemSelectorClickListener {

    /**
     * Created once per presenter with the colours and locale. Every system list call below (count,
     * binding, filtering, search, unit and group taps) is forwarded to it unchanged.
     */
    private val dynamicSystemMenuPresenter =
        DynamicSystemMenuPresenter(msaManager, iconColor, textColor, brandingColor, locale)

    /**
     * Starts empty, so the feature adapter reports zero rows until loadFeatureMenuItems runs. The
     * list is only ever replaced whole, and the adapter must be told after each replacement,
     * because positions it already holds index into the old list.
     */
    private var featureMenuItems: List<FeatureMenuItem> = emptyList()

    override fun createClient(): MenuClient {
        return object : AlarmClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this), MenuClient {
            /**
             * Answers false for every request class, null included. This class refreshes the menu
             * only from onViewCreated, onSystemChanged and onError.
             */
            override fun isUpdateRelevant(requestClass: String?): Boolean = false
        }
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val view = view ?: return
        // The same view object fills both view parameters, and this presenter serves as all three
        // listeners, so system taps, group taps and selector taps all come back here.
        dynamicSystemMenuPresenter.initMenus(view, view, this, this, this)
        // The delegate is set before the rows are loaded and announced, so the adapter has a
        // source to read from when it is notified.
        view.initFeatureMenuItemsAdapter(this)
        loadFeatureMenuItems()
        // One full notify is needed because the list went from empty to its first set of rows.
        view.notifyDataSetChangedFeatureMenu()
    }

    private fun loadFeatureMenuItems() {
        val view = view ?: return
        // The view is told whether a system group or a single system is selected, so it can build
        // the matching rows. Passing this presenter as the listener routes each row's tap to one
        // of the *MenuClicked handlers below. With no view the previous rows stay.
        featureMenuItems = view.getFeatureMenuItems(dynamicSystemMenuPresenter.isSystemGroupSelected(),
            iconColor, textColor, this)
    }

    /**
     * extraData is not read; only the fact of the switch matters here.
     */
    override fun onSystemChanged(extraData: Bundle?) {
        val view = view ?: return
        // The system list is rebuilt before the feature rows are reloaded. The view is then told
        // through updateFeatureMenuItems rather than a full notify.
        dynamicSystemMenuPresenter.onSystemChanged(view, view, this, this, this)
        loadFeatureMenuItems()
        view.updateFeatureMenuItems()
    }

    /**
     * The switch failed: the menu is rebuilt around the system still selected.
     */
    override fun onError() {
        // Logged before the view check, so the failure is recorded even when the menu is gone.
        AlarmLogger.r("System switch from the menu failed")
        val view = view ?: return
        // Only the system list is rebuilt; the feature rows loaded for the still-selected system
        // stay as they are.
        dynamicSystemMenuPresenter.initMenus(view, view, this, this, this)
    }

    override fun onDrawerClosed() {
        // Closing the drawer drops any search typed into the system list.
        view?.clearSearchText()
    }

    override fun setSelectedRowCalled(position: Int) {
        // MainActivity passes the shown screen's menu title resource, not a system row; the feature rows keep no
        // selected state, so there is nothing to change.
    }

    override fun onSystemMenuItemClicked(position: Int) {
        val view = view
        // Unlike the other handlers, this one goes on without a view and passes null for both view
        // parameters. The context is cast with as?, so a context that is not a SystemSwitcher also
        // arrives as null rather than throwing.
        dynamicSystemMenuPresenter.onSystemMenuItemClicked(view, view, view?.viewContext as? SystemSwitcher, position)
    }

    override fun systemSelectorButtonClicked() {
        view?.toggleCustomerList()
    }

    override fun reviewPositiveButtonClicked() {
        view?.launchPlayStoreView()
    }

    /**
     * A user who did not like the app is offered to send feedback, when allowed to.
     */
    override fun reviewNegativeButtonClicked() {
        // The feedback screen opens only with the feedback permission; otherwise the negative
        // answer has no visible effect.
        if (hasSufficientPermissions(SendFeedbackPermissionsChecker())) {
            view?.launchSendFeedbackView()
        }
    }

    // region SystemMenuAdapterDelegate

    override fun getItemCountSystemMenu(): Int = dynamicSystemMenuPresenter.getItemCountSystemMenu()

    /**
     * Positions here index the system presenter's current (possibly filtered) rows, not
     * featureMenuItems.
     */
    override fun onBindViewHolderSystemMenu(holder: SystemMenuItemView, position: Int) =
        dynamicSystemMenuPresenter.onBindViewHolderSystemMenu(holder, position)

    /**
     * Forwarded without touching the view, which keeps to the delegate's rule for the worker
     * thread.
     */
    override fun performFiltering(constraint: CharSequence?, locale: Locale): List<SystemMenuItem> =
        dynamicSystemMenuPresenter.performFiltering(constraint, locale)

    override fun publishResults(constraint: CharSequence?, results: List<SystemMenuItem>) {
        // The results are stored before the list is notified, so the adapter reads the filtered
        // rows when it redraws.
        dynamicSystemMenuPresenter.publishResults(constraint, results)
        view?.notifyDataSetChangedSystemMenu()
    }

    override fun onOtherUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int) =
        dynamicSystemMenuPresenter.onOtherUnitClicked(systemMenuView, masterUnitId)

    override fun onUnitClicked(systemMenuView: SystemMenuView?, masterUnitId: Int, groupId: Int) =
        dynamicSystemMenuPresenter.onUnitClicked(systemMenuView, masterUnitId, groupId)

    /**
     * This one override serves both MenuPresenter and SystemMenuAdapterDelegate, which declare the
     * same method.
     */
    override fun onGroupSummaryClicked(systemMenuView: SystemMenuView?, groupId: Int) =
        dynamicSystemMenuPresenter.onGroupSummaryClicked(systemMenuView, groupId)

    override fun onSearch(systemMenuView: SystemMenuView?, query: String) =
        dynamicSystemMenuPresenter.onSearch(systemMenuView, query)

    // endregion

    // region FeatureMenuAdapterDelegate

    override fun getItemCountFeatureMenu(): Int = featureMenuItems.size

    /**
     * A position outside featureMenuItems throws IndexOutOfBoundsException, which is why every
     * replacement of the list is followed by a notify.
     */
    override fun getItemViewTypeFeatureMenu(position: Int): Int = featureMenuItems[position].viewType

    override fun onBindViewHolderFeatureMenu(holder: FeatureMenuItemView, position: Int) {
        val item = featureMenuItems[position]
        holder.setText(item.name)
        holder.setTextColor(item.textStateListColorResourceId)
        holder.setIcon(item.iconResourceId)
        holder.tintIcon(item.iconStateListColorResourceId)
        // The tap runs the listener of the item bound here; a header or any row whose listener is
        // null does nothing when tapped.
        holder.setOnClickListener { item.listener?.invoke() }
        val secondary = item.secondaryMenuItem
        // The secondary icon is set only when both hold. For example, an item with a secondary
        // action bound to a plain row view shows no secondary icon, and a dual row view bound to
        // an item without one gets no secondary calls.
        if (holder is FeatureMenuItemDualView && secondary != null) {
            holder.setSecondaryIcon(secondary.icon)
            holder.tintSecondaryIcon(secondary.iconColor)
            holder.setSecondaryOnClickListener(secondary.callback)
        }
    }

    // endregion

    // region FeatureMenuItemClickListener

    private fun showScreen(launch: MenuView.() -> Unit) {
        val view = view ?: return
        // The menu is hidden before the screen is launched; with no view neither happens.
        view.hideMenu()
        // launch runs as an extension on MenuView, so each handler names only the view method it
        // needs.
        view.launch()
    }

    override fun settingsMenuClicked() = showScreen { launchSettingsView() }
    override fun alternateHomeAppClicked() = showScreen { launchAlternateHomeApp() }
    override fun centralStationMenuClicked() = showScreen { launchCentralStationView() }
    override fun remotesMenuClicked() = showScreen { launchRemotesView() }
    override fun thermostatsMenuClicked() = showScreen { launchThermostatsView() }
    override fun intercomClicked() = showScreen { launchIntercomFragment() }
    override fun ambientClicked() = showScreen { launchAmbientFragment() }
    override fun switchesMenuClicked() = showScreen { launchSwitchesView() }
    override fun shadesMenuClicked() = showScreen { launchShadesView() }
    override fun lightsMenuClicked() = showScreen { launchLightsView() }
    override fun locksMenuClicked() = showScreen { launchLocksView() }
    override fun audioMenuClicked() = showScreen { launchAudioView() }
    override fun gateMenuClicked() = showScreen { launchGateView() }
    override fun garageMenuClicked() = showScreen { launchGarageView() }
    override fun carsMenuClicked() = showScreen { launchCarsView() }
    override fun waterMenuClicked() = showScreen { launchWaterView() }
    override fun energyMenuClicked() = showScreen { launchEnergyView() }
    override fun irrigationMenuClicked() = showScreen { launchIrrigationView() }
    override fun solarMenuClicked() = showScreen { launchSolarView() }
    override fun scenesMenuClicked() = showScreen { launchScenesView() }
    override fun pushMenuClicked() = showScreen { launchPushView() }
    override fun securityMenuClicked() = showScreen { launchSecurityView() }
    override fun videoMenuClicked() = showScreen { launchVideoView() }
    override fun imagesMenuClicked() = showScreen { launchImageSensorView() }
    override fun doorbellMenuClicked() = showScreen { launchDoorbellView() }
    override fun accessControlMenuClicked() = showScreen { launchAccessControlView() }
    override fun wellnessMenuClicked() = showScreen { launchWellnessView() }

    /**
     * Logout and home bypass showScreen. Logout shows a dialog and leaves the menu as it is.
     */
    override fun logoutMenuClicked() {
        view?.showLogoutDialog()
    }

    override fun homeMenuClicked() {
        view?.goBackHome()
    }

    override fun rulesWebMenuClicked() = showScreen { launchRulesWebView() }
    override fun myDealerPortalMenuClicked() = showScreen { launchMyDealerPortalView() }
    override fun shopDealerPortalMenuClicked() = showScreen { launchShopDealerPortalView() }
    override fun accessDealerPortalMenuClicked() = showScreen { launchAccessDealerPortalView() }
    override fun pronetMyAccountDealerPortalMenuClicked() = showScreen { launchPronetMyAccountDealerPortalView() }
    override fun homeDealerPortalMenuClicked() = showScreen { launchHomeDealerPortalView() }
    override fun moveDealerPortalMenuClicked() = showScreen { launchMoveDealerPortalView() }
    override fun routerLimitsDealerPortalMenuClicked() = showScreen { launchRouterLimitsDealerPortalView() }
    override fun manageDevicesWebMenuClicked() = showScreen { launchManageDevicesWebView() }
    override fun addDeviceWebMenuClicked() = showScreen { launchAddDeviceWebView() }
    override fun accessControlWebMenuClicked() = showScreen { launchAccessControlWebView() }
    override fun movingPortalWebMenuClicked() = showScreen { launchMovingPortalWebView() }
    override fun usersManagementWebMenuClicked() = showScreen { launchUsersManagementWebView() }
    override fun homeSettingsMenuClicked() = showScreen { launchHomeSettingsView() }
    override fun loginInformationWebMenuClicked() = showScreen { launchLoginInformationWebView() }
    override fun geoServicesMenuClicked() = showScreen { launchGeoServicesView() }
    override fun digitalLockerMenuClicked() = showScreen { launchDigitalLockerView() }
    override fun dealerNewsMenuClicked() = showScreen { launchDealerNewsView() }
    override fun featureSuggestionMenuClicked() = showScreen { launchFeatureSuggestionView() }
    override fun reviewThisAppMenuClicked() = showScreen { launchReviewThisAppView() }
    override fun referAFriendMenuClicked() = showScreen { launchReferAFriendView() }
    override fun ccReferAFriendMenuClicked() = showScreen { launchccReferAFriendView() }
    override fun aboutMenuClicked() = showScreen { launchAboutView() }
    override fun billingMenuClicked() = showScreen { launchBillingView() }
    override fun commercialReportMenuClicked() = showScreen { launchCommercialReportView() }

    /**
     * The system group entries follow the same hide-then-open path, calling the view's show*
     * methods.
     */
    override fun systemGroupUsersMenuClicked() = showScreen { showSystemGroupUsersView() }
    override fun systemGroupSummaryMenuClicked() = showScreen { showSystemGroupSummaryView() }
    override fun systemGroupTemperaturesMenuClicked() = showScreen { showSystemGroupTemperaturesView() }
    override fun systemGroupThermostatsMenuClicked() = showScreen { showSystemGroupThermostatsView() }
    override fun systemGroupVideoMenuClicked() = showScreen { showSystemGroupVideoView() }
    override fun systemGroupLoginInfoMenuClicked() = showScreen { showSystemGroupLoginInfoView() }
    override fun systemGroupReportsMenuClicked() = showScreen { showSystemGroupReportsView() }
    override fun systemGroupUserAccessMenuClicked() = showScreen { showSystemGroupUserAccessView() }
    override fun systemGroupOccupancyMenuClicked() = showScreen { showSystemGroupOccupancyView() }
    override fun systemGroupContactSupportMenuClicked() = showScreen { showSystemGroupContactSupportView() }

    // endregion
}
