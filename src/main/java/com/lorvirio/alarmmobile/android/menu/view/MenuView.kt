/*
 * Screen contract for the main menu, combining the presenter-bound AlarmView with the description,
 * go-home, feature-menu and system-menu views and the system-change listener. Most methods open
 * one destination, and their names pair with the click callbacks in FeatureMenuItemClickListener,
 * for example ambientClicked with launchAmbientFragment. Other methods show the logout dialog,
 * hide or toggle the menu, toggle the customer list, or refresh branding colors.
 */
package com.lorvirio.alarmmobile.android.menu.view

import androidx.annotation.ColorInt

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SystemChangedListener
import com.lorvirio.alarmmobile.android.menu.presenter.MenuPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * FeatureMenuView is one of the parents, and FeatureMenuDelegate implements that same interface,
 * so an implementation can hand those methods to a delegate.
 */
interface MenuView : AlarmView<MenuPresenter>, SystemDescriptionView, GoBackHomeView, FeatureMenuView, SystemMenuView,
    SystemChangedListener {
    fun launchSendFeedbackView()
    fun launchCentralStationView()
    fun launchRemotesView()
    fun launchThermostatsView()
    fun launchIntercomFragment()
    fun launchAmbientFragment()
    fun launchSwitchesView()
    fun launchShadesView()
    fun launchLightsView()
    fun launchAudioView()
    fun launchGateView()
    fun launchGarageView()
    fun launchCarsView()
    fun launchWaterView()
    fun launchEnergyView()
    fun launchIrrigationView()
    fun launchSolarView()
    fun launchScenesView()
    fun launchPushView()
    fun launchSecurityView()
    fun launchVideoView()
    fun launchImageSensorView()
    fun launchDoorbellView()
    fun launchAccessControlView()
    fun launchWellnessView()
    fun showLogoutDialog()
    fun hideMenu()
    fun launchRulesWebView()
    fun launchMyDealerPortalView()
    fun launchShopDealerPortalView()
    fun launchAccessDealerPortalView()
    fun launchPronetMyAccountDealerPortalView()
    fun launchHomeDealerPortalView()
    fun launchMoveDealerPortalView()
    fun launchRouterLimitsDealerPortalView()
    fun launchManageDevicesWebView()
    fun launchAddDeviceWebView()
    fun launchAccessControlWebView()
    fun launchMovingPortalWebView()
    fun launchUsersManagementWebView()
    fun launchHomeSettingsView()
    fun launchLoginInformationWebView()
    fun launchGeoServicesView()
    fun launchDigitalLockerView()
    fun launchDealerNewsView()
    fun launchLocksView()
    fun launchSettingsView()
    fun toggleCustomerList()
    fun launchAlternateHomeApp()
    fun refreshCustomerButtonBranding(@ColorInt backgroundColor: Int, @ColorInt textColor: Int)
    fun toggleMenu()
    fun launchPlayStoreView()
    fun launchFeatureSuggestionView()
    fun launchReviewThisAppView()
    fun launchReferAFriendView()
    fun launchccReferAFriendView()
    fun launchAboutView()
    fun launchBillingView()
    fun launchCommercialReportView()


    /**
     * These open the system-group screens. showSystemGroupDashboard has no matching click callback
     * in FeatureMenuItemClickListener.
     */
    fun showSystemGroupDashboard()
    fun showSystemGroupUsersView()
    fun showSystemGroupSummaryView()
    fun showSystemGroupTemperaturesView()
    fun showSystemGroupThermostatsView()
    fun showSystemGroupVideoView()
    fun showSystemGroupLoginInfoView()
    fun showSystemGroupUserAccessView()
    fun showSystemGroupReportsView()
    fun showSystemGroupOccupancyView()
    fun showSystemGroupContactSupportView()
}
