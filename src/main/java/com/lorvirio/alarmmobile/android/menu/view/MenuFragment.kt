/*
 * Implements the side navigation menu as an MVP view: the presenter built in createPresenter
 * decides what to show and calls back through the MenuView methods. The fragment answers each call
 * in one of three ways: it forwards the call to a DualDynamicSystemMenu that owns the system and
 * feature lists, it passes the call to the hosting MainActivity for system group screens and menu
 * state, or it replaces the main content with a feature fragment. Arguments written by newInstance
 * are read in onCreate to build that delegate, and the inflated layout is handed to it in
 * onCreateView, so the delegate exists before any view call reaches it. Dialog results for logout,
 * review and language choice come back through onDialogFinished, keyed by the request codes in the
 * companion object. Every call into MainActivity goes through a nullable reference and does
 * nothing when no activity is attached.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.AlarmMobileSettings
import com.lorvirio.alarmmobile.android.activity.MainActivity
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.accesscontrol.view.AccessControlFragmentV2
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment.AmbientCareRecipientsFragment
import com.lorvirio.alarmmobile.android.feature.audio.util.AudioUtils
import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment
import com.lorvirio.alarmmobile.android.feature.csintegration.ui.view.CsIntegrationMainFragment
import com.lorvirio.alarmmobile.android.feature.enterprise.presenter.SystemSelectionMenuViewModel
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragmentV2
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment.ImageSensorFragmentMvp
import com.lorvirio.alarmmobile.android.feature.intercom.ui.fragment.IntercomFragment
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.ShadesFragment
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarFragment
import com.lorvirio.alarmmobile.android.feature.switches.ui.fragment.SwitchesFragment
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment
import com.lorvirio.alarmmobile.android.feature.water.ui.fragment.WaterV2Fragment
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessFragment
import com.lorvirio.alarmmobile.android.fragment.ActionSetsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.fragment.AppSettingsFragment
import com.lorvirio.alarmmobile.android.fragment.BillingSummaryFragment
import com.lorvirio.alarmmobile.android.fragment.DealerPageWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.DigitalLockerFragment
import com.lorvirio.alarmmobile.android.fragment.DoorbellTabsFragment
import com.lorvirio.alarmmobile.android.fragment.EditDashboardFragment
import com.lorvirio.alarmmobile.android.fragment.EnergyUsageFragment
import com.lorvirio.alarmmobile.android.fragment.IrrigationFragment
import com.lorvirio.alarmmobile.android.fragment.LocalUrlWebViewBasicFragment
import com.lorvirio.alarmmobile.android.fragment.ReferAFriendFragment
import com.lorvirio.alarmmobile.android.fragment.SendFeedbackFragment
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp
import com.lorvirio.alarmmobile.android.fragment.WebViewAboutFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewBasicFragment
import com.lorvirio.alarmmobile.android.fragment.WebViewTwitterFragment
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.menu.client.MenuClient
import com.lorvirio.alarmmobile.android.menu.presenter.MenuPresenter
import com.lorvirio.alarmmobile.android.menu.presenter.MenuPresenterImpl
import com.lorvirio.alarmmobile.android.permission.SendFeedbackPermissionsChecker
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.AlarmException
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.IntentUtils
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEGATIVE
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEUTRAL
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R

import java.util.Locale

/**
 * The fragment is itself the MenuView its presenter drives, tied by the generic parameters to
 * MenuClient and MenuPresenter.
 */
class MenuFragment : AlarmMvpFragment<MenuClient, MenuView, MenuPresenter>(), MenuView {
    /**
     * Whether the delegate should show the system group menu; it is read from arguments in
     * onCreate and is false when the arguments bundle or the key is missing.
     */
    private var shouldShowSystemGroupMenu: Boolean = false
    /**
     * Passed, together with the flag above, into the delegate's constructor; it is also false by
     * default.
     */
    private var showGlyphMenuItemType: Boolean = false
    /**
     * Overlay view looked up in onCreateView(View); toggleEnabled uses it, so calling
     * toggleEnabled before the view is created would hit an uninitialized lateinit.
     */
    private lateinit var disabledView: View
    /**
     * Created once in onCreate and given the inflated layout in onCreateView; nearly every list,
     * search, branding, overlay and dropdown call on this view is forwarded to it.
     */
    private lateinit var systemMenuViewDelegate: DualDynamicSystemMenu

    /**
     * Dispatches on the request code the dialog was created with; request codes not listed here,
     * and result codes not matched inside a branch, fall through with no effect.
     */
    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            REQUEST_CODE_LOGOUT -> when {
                resultCode == RESULT_POSITIVE -> {
                    val mainActivity = mainActivity
                    mainActivity?.logout()
                }
            }
            // Result codes from the review dialog: 0 records a dismissal in analytics, 1 is the
            // positive button and 2 is the neutral one (Leave feedback).
            REQUEST_CODE_REVIEW -> when (resultCode) {
                RESULT_NEGATIVE -> ADCAnalyticsUtilsActions.feature("Review This App", "Menu", "Dismiss Review This App")
                RESULT_POSITIVE -> reviewPositiveButton()
                RESULT_NEUTRAL -> reviewNegativeButton()
            }
            REQUEST_CODE_SETTINGS_LANGUAGE_OPTIONS -> if (resultCode == 1) {
                // The chosen row index defaults to 0, the first tag, when the extra is missing.
                val selectedItem = data.getIntExtra("selected_single_choice_item", 0)

                // The selected row index picks a tag directly from this list, so the order here
                // must match the order of options shown in the language dialog, and the index must
                // lie between 0 and 17.
                val languageTagToLocaleMap = listOf(
                        "en-US",
                        "es-US",
                        "es-ES",
                        "fr-CA",
                        "fr-FR",
                        "pt-BR",
                        "pt-PT",
                        "tr-TR",
                        "nl-NL",
                        "nb-NO",
                        "sv-SE",
                        "is-IS",
                        "iw-IL",
                        "ja-JP",
                        "th-TH",
                        "it-IT",
                        "fi-FI",
                        "da-DK"
                )

                // Splits the tag on the hyphen into a language and a region; for example, index 2
                // gives "es-ES", which splits into "es" and "ES". Each tag holds exactly one
                // hyphen, so both components exist and dropLastWhile removes nothing.
                val languageTagComponents = languageTagToLocaleMap[selectedItem].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // The locale is set first and the activity is restarted afterwards, so the restart
                // happens with the new locale already applied.
                applicationInstance.setLocale(languageTagComponents[0], languageTagComponents[1])
                val mainActivity = mainActivity
                mainActivity?.restart()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu contributes no options menu items.
        setHasOptionsMenu(false)
        showGlyphMenuItemType = arguments?.getBoolean(EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE, false) ?: false
        shouldShowSystemGroupMenu = arguments?.getBoolean(EXTRA_SHOW_SYSTEM_GROUP_MENU, false) ?: false
        // The delegate is built here rather than in onCreateView, because onCreateView(View)
        // passes it the layout immediately.
        systemMenuViewDelegate = DualDynamicSystemMenu(showGlyphMenuItemType, shouldShowSystemGroupMenu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated without attaching to the container; the View overload below then wires up the
        // delegate and the disabled overlay.
        val menuView: View = inflater.inflate(R.layout.sliding_menu_fragment, container, false)

        onCreateView(menuView)

        return menuView
    }

    override fun onCreateView(view: View) {
        disabledView = view.findViewById(R.id.menu_disabled_view)

        systemMenuViewDelegate.onCreateView(view)

        // The stored flag is the inverse of the multiSystemAccessEnabled value given to
        // newInstance, so passing false there disables the dynamic system menu here and zeroes the
        // feature list container's padding; a missing flag leaves the menu enabled.
        if (arguments?.getBoolean(EXTRA_MULTI_SYSTEM_ACCESS_DISABLED, false) == true) {
            systemMenuViewDelegate.disableDynamicSystemMenu()
            view.findViewById<LinearLayout>(R.id.feature_menu_recycler_container)
                    .setPadding(0, 0, 0, 0)
        }
    }

    /**
     * These MenuView calls are passed straight to the delegate, which holds the adapters and views
     * they act on.
     */
    override fun createMenuView() {
        systemMenuViewDelegate.createMenuView()
    }

    override fun initSystemMenuItemsAdapter(systemMenuAdapterDelegate: SystemMenuAdapterDelegate, viewLocale: Locale) {
        systemMenuViewDelegate.initSystemMenuItemsAdapter(systemMenuAdapterDelegate, viewLocale)
    }

    override fun updateCustomerAccountName(accountName: String) {
        systemMenuViewDelegate.updateCustomerAccountName(accountName)
    }

    override fun notifyDataSetChangedSystemMenu() {
        systemMenuViewDelegate.notifyDataSetChangedSystemMenu()
    }

    override fun setOnSystemSelectorClickListener(clickListener: OnSystemSelectorClickListener?) {
        systemMenuViewDelegate.setOnSystemSelectorClickListener(clickListener)
    }

    /**
     * MainActivity opens the system group screens; when the fragment is detached, mainActivity is
     * null and the call does nothing. The same holds for the show methods below and for hideMenu.
     */
    override fun showSystemGroupDashboard() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupDashboard()
    }

    override fun showSystemGroupSummaryView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupSummaryView()
    }

    override fun showSystemGroupOccupancyView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupOccupancyView()
    }

    override fun showSystemGroupThermostatsView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupThermostatsView()
    }

    override fun showSystemGroupReportsView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupReportsView()
    }

    override fun showSystemGroupUserAccessView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupUserAccessView()
    }

    override fun showSystemGroupTemperaturesView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupTemperaturesView()
    }

    override fun showSystemGroupVideoView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupVideoView()
    }

    override fun showSystemGroupUsersView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupUsersView()
    }

    override fun showSystemGroupLoginInfoView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupLoginInfoView()
    }

    override fun showSystemGroupContactSupportView() {
        val mainActivity = mainActivity
        mainActivity?.showSystemGroupContactSupportView()
    }

    override fun hideMenu() {
        val mainActivity = mainActivity
        mainActivity?.hideMenu()
    }

    /**
     * Public entry point that is not part of MenuView; it forwards the drawer-closed event to the
     * presenter.
     */
    fun onDrawerClosed() {
        val presenter = presenter
        presenter.onDrawerClosed()
    }

    override fun updateSystemMenuItem(position: Int) {
        systemMenuViewDelegate.updateSystemMenuItem(position)
    }

    override fun showSystemMenuSearchBar() {
        systemMenuViewDelegate.showSystemMenuSearchBar()
    }

    /**
     * False when no MainActivity is attached, so hideCustomerListIfTableLandscape treats a
     * detached fragment as not being in tablet landscape.
     */
    val isTabletLandscapeMode: Boolean
        get() {
            val mainActivity = mainActivity
            return mainActivity != null && mainActivity.isTabletLandscapeMode
        }

    /**
     * Hands the customer id and the extra data to MainActivity, which performs the switch; nothing
     * happens without an activity.
     */
    override fun switchSystem(customerId: Int, extraData: Bundle) {
        val mainActivity = mainActivity
        mainActivity?.switchSystem(customerId, extraData)
    }

    override fun hideCustomerButtonGlyph() {
        systemMenuViewDelegate.hideCustomerButtonGlyph()
    }

    override fun initFeatureMenuItemsAdapter(featureMenuAdapterDelegate: FeatureMenuAdapterDelegate) {
        systemMenuViewDelegate.initFeatureMenuItemsAdapter(featureMenuAdapterDelegate)
    }

    override fun notifyDataSetChangedFeatureMenu() {
        systemMenuViewDelegate.notifyDataSetChangedFeatureMenu()
    }

    /**
     * Builds the feature item list through the delegate, using the colors and the click listener
     * the caller supplies.
     */
    override fun getFeatureMenuItems(isSystemGroup: Boolean, iconColor: Int, textColor: Int, itemClickListener: FeatureMenuItemClickListener): List<FeatureMenuItem> =
            systemMenuViewDelegate.getFeatureMenuItems(isSystemGroup, iconColor, textColor, itemClickListener)

    private fun reviewPositiveButton() {
        val presenter = presenter
        presenter.reviewPositiveButtonClicked()
    }

    private fun reviewNegativeButton() {
        val presenter = presenter
        presenter.reviewNegativeButtonClicked()
    }

    /**
     * Tries the market URL first; if no installed app can handle it, ActivityNotFoundException is
     * caught and the store web URL is opened instead.
     */
    override fun launchPlayStoreView() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getMarketURL())))
        } catch (e: ActivityNotFoundException) {
            BaseLogger.i("Google Play Store app not installed. Launching in the browser.")
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AlarmMobileSettings.getAppStoreURL())))
        }
    }

    /**
     * Calls the two-argument startNewFragment directly, so unlike the launch methods that use the
     * private overload, this one does not clear the back stack first.
     */
    override fun launchSendFeedbackView() {
        startNewFragment(SendFeedbackFragment(), true)
    }

    override fun showLogoutDialog() {
        showFragmentDialog(createLogoutDialog())
    }

    /**
     * Shows or hides the dropdown, then enables menu accessibility with true, whatever the value
     * of hide.
     */
    fun hideCustomerList(hide: Boolean) {
        systemMenuViewDelegate.hideCustomerList(hide)
        setAccessibilityForMenu(true)
    }

    /**
     * Each presenter gets its own MultiSystemAccessManager, the resolved menu icon, item text and
     * branding colors, and the view locale.
     */
    override fun createPresenter(): MenuPresenterImpl {
        return MenuPresenterImpl(alarmApplication,
                MultiSystemAccessManager(),
                getColor(R.color.menu_icon_color),
                getColor(R.color.menu_item_text_color),
                getColor(R.color.branding_primary),
                viewLocale)
    }

    override fun toggleCustomerList() {
        systemMenuViewDelegate.toggleCustomerList()
        // Accessibility follows the dropdown state after the toggle: it is enabled when the
        // dropdown is now showing and disabled when the dropdown was just closed.
        setAccessibilityForMenu(systemMenuViewDelegate.isDropdownShowing)
    }

    override fun hideCustomerListIfTableLandscape() {
        // Closes an open customer dropdown only in tablet landscape; going through
        // toggleCustomerList also updates accessibility, so the two states stay in step.
        if (isTabletLandscapeMode) {
            if (systemMenuViewDelegate.isDropdownShowing) {
                toggleCustomerList()
            }
        }
    }

    /**
     * Public entry point that is not part of MenuView; it forwards the row position to the
     * presenter.
     */
    fun setSelectedRow(position: Int) {
        presenter.setSelectedRowCalled(position)
    }

    override fun updateFeatureMenuItems() {
        systemMenuViewDelegate.updateFeatureMenuItems()
    }

    override fun clearSearchText() {
        systemMenuViewDelegate.clearSearchText()
    }

    /**
     * Disabling shows disabledView and makes it clickable; enabling hides it and makes it
     * unclickable. The view must already have been created.
     */
    fun toggleEnabled(enabled: Boolean) {
        disabledView.setVisibilityVisibleOrGone(!enabled)
        disabledView.isClickable = !enabled
    }

    override fun refreshCustomerButtonBranding(backgroundColor: Int, textColor: Int) {
        systemMenuViewDelegate.refreshCustomerButtonBranding(backgroundColor, textColor)
    }

    private fun createReviewDialog(): AlarmDialogFragmentNew {
        // The boolean tells DialogFactory whether the user has sufficient permissions according to
        // SendFeedbackPermissionsChecker; the request code routes the answer back to the review
        // branch of onDialogFinished.
        return DialogFactory.createReviewDialog(this, REQUEST_CODE_REVIEW, MultiSystemAccessManager().hasSufficientPermissions(SendFeedbackPermissionsChecker()))
    }

    /**
     * If the passcode lookup throws, hasPasscode stays false and the plain confirmation message is
     * used.
     */
    private fun createLogoutDialog(): AlarmDialogFragmentNew {
        // Ensure we set a different message if passcode is defined for this user.
        var hasPasscode = false

        // Ok to have this in a try/catch "AlarmException" call because no dialog is created or configured here.
        try {
            val sessionInfoAdapter = alarmApplication.sessionInfoAdapter

            val passcode = sessionInfoAdapter.passcode
            if (passcode.isNotEmpty()) {
                hasPasscode = true
            }
        } catch (e: AlarmException) {
            // Nothing we can do, just eat it.
        }

        // The answer returns to onDialogFinished under REQUEST_CODE_LOGOUT, where only
        // RESULT_POSITIVE logs the user out.
        return DialogFactory.buildGenericDialog(
                this,
                REQUEST_CODE_LOGOUT,
                if (hasPasscode) R.string.logout_confirmation_passcode_message else R.string.logout_confirmation_message,
                R.string.logout_confirmation_button_positive,
                R.string.logout_confirmation_button_negative)
    }

    /**
     * Each launch method below that opens a fragment goes through this overload: the back stack is
     * cleared first, then the base class's two-argument overload adds the fragment with true.
     */
    private fun startNewFragment(fragment: AlarmFragment) {
        mainActivity?.clearBackStack()
        startNewFragment(fragment, true)
    }

    override fun shouldUpdateForProperties(): Boolean {
        return false
    }

    override fun usesLoadingBar(): Boolean {
        return true
    }

    override fun toggleMenu() {
        val mainActivity = mainActivity
        mainActivity?.toggleMenu()
    }

    override fun goBackHome() {
        val mainActivity = mainActivity
        // Does nothing without an activity; with one, the back stack is cleared before the menu is
        // toggled.
        if (mainActivity != null) {
            // Clear the backstack
            mainActivity.clearBackStack(true)

            // Toggle the menu closed.
            mainActivity.toggleMenu()
        }
    }

    override fun launchScenesView() {
        val newFragment: AlarmFragment = ActionSetsFragment.newInstance()
        startNewFragment(newFragment)
    }

    override fun launchSecurityView() {
        startNewFragment(SecurityFragment())
    }

    override fun launchImageSensorView() {
        startNewFragment(ImageSensorFragmentMvp())
    }

    override fun launchAccessControlView() {
        startNewFragment(AccessControlFragmentV2())
    }

    override fun launchLocksView() {
        startNewFragment(LocksFragmentV2())
    }

    override fun launchGarageView() {
        startNewFragment(GarageDoorsFragmentV2())
    }

    override fun launchGateView() {
        startNewFragment(GatesFragment())
    }

    override fun launchDoorbellView() {
        startNewFragment(DoorbellTabsFragment())
    }

    override fun launchVideoView() {
        startNewFragment(VideoFragmentMvp())
    }

    override fun launchLightsView() {
        startNewFragment(LightsFragment())
    }

    override fun launchSwitchesView() {
        startNewFragment(SwitchesFragment())
    }

    override fun launchThermostatsView() {
        startNewFragment(ThermostatsFragment())
    }

    override fun launchIrrigationView() {
        startNewFragment(IrrigationFragment())
    }

    override fun launchEnergyView() {
        startNewFragment(EnergyUsageFragment())
    }

    override fun launchSolarView() {
        startNewFragment(SolarFragment())
    }

    override fun launchWaterView() {
        startNewFragment(WaterV2Fragment())
    }

    override fun launchWellnessView() {
        startNewFragment(WellnessFragment())
    }

    /**
     * AudioUtils decides, from the application, which audio fragment opens.
     */
    override fun launchAudioView() {
        startNewFragment(AudioUtils.getAudioFragmentToLaunch(alarmApplication))
    }

    override fun launchDigitalLockerView() {
        startNewFragment(DigitalLockerFragment())
    }

    override fun launchPushView() {
        startNewFragment(DeviceNotificationsFragment())
    }

    override fun launchRulesWebView() {
        // Web-backed features reuse a small set of web view fragments, each given a
        // WebViewItemEnum for its target and a string resource.
        val newFragment: AlarmFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.RULES, R.string.menu_rules_web)
        startNewFragment(newFragment)
    }

    override fun launchAccessControlWebView() {
        val newFragment: AlarmFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.ACCESS_CONTROL_PLANS, R.string.menu_access_control_web)
        startNewFragment(newFragment)
    }

    override fun launchGeoServicesView() {
        startNewFragment(LocationFragmentMvp())
    }

    override fun launchRemotesView() {
        val newFragment: AlarmFragment = EmberWebViewFragment.newInstance(WebViewItemEnum.ZWAVE_SCENE, R.string.menu_remotes)
        startNewFragment(newFragment)
    }

    override fun launchBillingView() {
        // The billing summary is started with an empty argument bundle.
        val summaryParams = Bundle()
        val billingFragment = BillingSummaryFragment.newInstance(summaryParams)
        startNewFragment(billingFragment)
    }

    override fun launchCentralStationView() {
        startNewFragment(CsIntegrationMainFragment())
    }

    override fun launchSettingsView() {
        startNewFragment(AppSettingsFragment())
    }

    override fun launchHomeSettingsView() {
        startNewFragment(EditDashboardFragment())
    }

    override fun launchPronetMyAccountDealerPortalView() {
        IntentUtils.attemptApplicationLaunchOrShowStorePage("", context)
    }

    override fun launchFeatureSuggestionView() {
        val newFragment: AlarmFragment = WebViewBasicFragment.newInstance(WebViewItemEnum.UPSELL_OFFERS_DASHBOARD, R.string.menu_upsell)
        startNewFragment(newFragment)
    }

    override fun launchccReferAFriendView() {
        val newFragment: AlarmFragment = WebViewBasicFragment.newInstance(WebViewItemEnum.CC_REFER_A_FRIEND, R.string.menu_cc_refer_a_friend)
        startNewFragment(newFragment)
    }

    override fun launchReviewThisAppView() {
        showFragmentDialog(createReviewDialog())
    }

    override fun launchReferAFriendView() {
        startNewFragment(ReferAFriendFragment())
    }

    override fun launchAboutView() {
        startNewFragment(WebViewAboutFragment())
    }

    override fun launchDealerNewsView() {
        startNewFragment(WebViewTwitterFragment())
    }

    override fun launchCarsView() {
        startNewFragment(CarsFragment())
    }

    override fun launchMyDealerPortalView() {
        val newFragment: AlarmFragment = WebViewBasicFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title)
        startNewFragment(newFragment)
    }

    override fun launchHomeDealerPortalView() {
        val newFragment: AlarmFragment = DealerPageWebViewFragment.newInstance(WebViewItemEnum.MY_DEALER_PORTAL, R.string.my_dealer_title)
        startNewFragment(newFragment)
    }

    override fun launchAccessDealerPortalView() {
        val newFragment: AlarmFragment = DealerPageWebViewFragment.newInstance(WebViewItemEnum.ADD_EQUIPMENT_DEALER_PORTAL, R.string.add_equipment)
        startNewFragment(newFragment)
    }

    override fun launchShopDealerPortalView() {
        val newFragment: AlarmFragment = DealerPageWebViewFragment.newInstance(WebViewItemEnum.SHOP_DEALER_PORTAL, R.string.shop)
        startNewFragment(newFragment)
    }

    override fun launchRouterLimitsDealerPortalView() {
        val newFragment: AlarmFragment = DealerPageWebViewFragment.newInstance(WebViewItemEnum.ROUTER_LIMITS, R.string.internet)
        startNewFragment(newFragment)
    }

    override fun launchMoveDealerPortalView() {
        val newFragment: AlarmFragment = DealerPageWebViewFragment.newInstance(WebViewItemEnum.MOVE_DEALER_PORTAL, R.string.move)
        startNewFragment(newFragment)
    }

    override fun launchCommercialReportView() {
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.REPORT, R.string.menu_commercial_reports))
    }

    override fun launchUsersManagementWebView() {
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.USERS_MANAGEMENT, R.string.menu_users_management_web))
    }

    override fun launchLoginInformationWebView() {
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.LOGIN_INFORMATION, R.string.menu_login_information_web))
    }

    override fun launchAddDeviceWebView() {
        // The four trailing booleans differ from the other Ember launches;
        // launchManageDevicesWebView passes the same four values.
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_DEVICE, R.string.menu_add_device_web, false, false, true, false))
    }

    override fun launchAlternateHomeApp() {
        // If IntentUtils finds a launch intent for the package, that app is started; if it returns
        // null, the store page for the package opens instead.
        if (!BaseStringUtils.isNullOrEmpty(ALTERNATE_HOME_APP_ID)) {
            val intent = IntentUtils.getIntentForExternalApp(ALTERNATE_HOME_APP_ID, context)
            if (intent != null) {
                startActivity(intent)
            } else {
                IntentUtils.goToPlayStore(ALTERNATE_HOME_APP_ID, context)
            }
        }
    }

    override fun launchManageDevicesWebView() {
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.MANAGE_DEVICES, R.string.menu_manage_devices_web, false, false, true, false))
    }

    override fun launchIntercomFragment() {
        startNewFragment(IntercomFragment())
    }

    override fun launchAmbientFragment() {
        startNewFragment(AmbientCareRecipientsFragment())
    }

    override fun launchMovingPortalWebView() {
        launchFragmentWebView("", R.string.moving_portal)
    }

    /**
     * Public, so a caller can open any local URL with a title resource; like the other launches,
     * it clears the back stack first.
     */
    fun launchFragmentWebView(destinationUrl: String, titleId: Int) {
        val newFragment: AlarmFragment = LocalUrlWebViewBasicFragment.newInstance(destinationUrl, titleId)
        startNewFragment(newFragment)
    }

    override fun launchShadesView() {
        startNewFragment(ShadesFragment())
    }

    fun setAccessibilityForMenu(enabled: Boolean) {
        // toggleCustomerList and hideCustomerList call this after changing the dropdown state.
        systemMenuViewDelegate.setAccessibilityForMenu(enabled)

    }

    override fun filteredViewModel(viewModel: SystemSelectionMenuViewModel) {
        systemMenuViewDelegate.filteredViewModel(viewModel)
    }

    override fun showOverlay() {
        systemMenuViewDelegate.showOverLay()
    }

    override fun hideOverlay() {
        systemMenuViewDelegate.hideOverlay()
    }

    override fun onSystemChanged(systemSelectionFinishedPayload: Bundle?) {
        // System change results and errors go to the presenter rather than to the delegate.
        presenter.onSystemChanged(systemSelectionFinishedPayload)
    }

    override fun onError() {
        presenter.onError()
    }
    override fun updateViewModel(viewModel: SystemSelectionMenuViewModel){
        systemMenuViewDelegate.updateViewModel(viewModel)
    }

    override fun scrollToFirstHighlighted() {
        systemMenuViewDelegate.scrollToFirstHighlighted()
    }

    fun switchSystemGroup(systemGroupId: Int) {
        // Asks the presenter to open the given group's summary, passing this fragment as the view.
        presenter.onGroupSummaryClicked(this, systemGroupId)
    }

    companion object {
        /**
         * Request codes passed to the dialogs; they must stay distinct, because onDialogFinished
         * tells results apart only by these values.
         */
        private const val REQUEST_CODE_LOGOUT = 0
        private const val REQUEST_CODE_REVIEW = 1
        private const val REQUEST_CODE_SETTINGS_LANGUAGE_OPTIONS = 2

        /**
         * Argument keys written by newInstance and read in onCreate and onCreateView.
         */
        private const val EXTRA_MULTI_SYSTEM_ACCESS_DISABLED = "EXTRA_MULTI_SYSTEM_ACCESS_DISABLED"
        private const val EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE = "EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE"
        private const val EXTRA_SHOW_SYSTEM_GROUP_MENU = "EXTRA_SHOW_SYSTEM_GROUP_MENU"

        private const val ALTERNATE_HOME_APP_ID = "com.sector.sectoralarm"

        /**
         * The multi-system flag is stored negated under the disabled key; for example,
         * newInstance(true, false, true) stores disabled as false, glyph as false and group menu
         * as true.
         */
        @JvmStatic
        fun newInstance(
            multiSystemAccessEnabled: Boolean,
            showGlyphMenuItemType: Boolean,
            showSystemGroupMenu: Boolean
        ): MenuFragment {
            return MenuFragment().also {
                it.arguments = Bundle().apply {
                    putBoolean(EXTRA_MULTI_SYSTEM_ACCESS_DISABLED, multiSystemAccessEnabled.not())
                    putBoolean(EXTRA_SHOW_GLYPH_MENU_ITEM_TYPE, showGlyphMenuItemType)
                    putBoolean(EXTRA_SHOW_SYSTEM_GROUP_MENU, showSystemGroupMenu)
                }
                // Runs on the new instance after its arguments are set and before it is returned,
                // removing any presenter held in the cache.
                it.removePresenterFromCacheIfPresent()
            }
        }
    }
}
