/*
 * Callback contract through which menu rows report clicks, with one method for each menu entry.
 * The action classes in this package call it through the builder's listener; for example,
 * AmbientMenuAction calls ambientClicked. Adding an entry means adding a method here and
 * implementing it in every listener.
 */
package com.lorvirio.alarmmobile.android.menu.view

interface FeatureMenuItemClickListener {
    fun settingsMenuClicked()
    fun alternateHomeAppClicked()
    fun centralStationMenuClicked()
    fun remotesMenuClicked()
    fun thermostatsMenuClicked()
    fun intercomClicked()
    fun ambientClicked()
    fun switchesMenuClicked()
    fun shadesMenuClicked()
    fun lightsMenuClicked()
    fun locksMenuClicked()
    fun audioMenuClicked()
    fun gateMenuClicked()
    fun garageMenuClicked()
    fun carsMenuClicked()
    fun waterMenuClicked()
    fun energyMenuClicked()
    fun irrigationMenuClicked()
    fun solarMenuClicked()
    fun scenesMenuClicked()
    fun pushMenuClicked()
    fun securityMenuClicked()
    fun videoMenuClicked()
    fun imagesMenuClicked()
    fun doorbellMenuClicked()
    fun accessControlMenuClicked()
    fun wellnessMenuClicked()
    fun logoutMenuClicked()
    fun homeMenuClicked()

    /**
     * This second group covers rules, dealer-portal, web account, device, settings, news,
     * feedback, referral, about, billing and report entries.
     */
    fun rulesWebMenuClicked()
    fun myDealerPortalMenuClicked()
    fun shopDealerPortalMenuClicked()
    fun accessDealerPortalMenuClicked()
    fun pronetMyAccountDealerPortalMenuClicked()
    fun homeDealerPortalMenuClicked()
    fun moveDealerPortalMenuClicked()
    fun routerLimitsDealerPortalMenuClicked()
    fun manageDevicesWebMenuClicked()
    fun addDeviceWebMenuClicked()
    fun accessControlWebMenuClicked()
    fun movingPortalWebMenuClicked()
    fun usersManagementWebMenuClicked()
    fun homeSettingsMenuClicked()
    fun loginInformationWebMenuClicked()
    fun geoServicesMenuClicked()
    fun digitalLockerMenuClicked()
    fun dealerNewsMenuClicked()
    fun featureSuggestionMenuClicked()
    fun reviewThisAppMenuClicked()
    fun referAFriendMenuClicked()
    fun ccReferAFriendMenuClicked()
    fun aboutMenuClicked()
    fun billingMenuClicked()
    fun commercialReportMenuClicked()

    /**
     * These are callbacks for system-group entries. Their names pair with the showSystemGroup
     * methods on MenuView.
     */
    fun systemGroupUsersMenuClicked()
    fun systemGroupSummaryMenuClicked()
    fun systemGroupTemperaturesMenuClicked()
    fun systemGroupThermostatsMenuClicked()
    fun systemGroupVideoMenuClicked()
    fun systemGroupLoginInfoMenuClicked()
    fun systemGroupReportsMenuClicked()
    fun systemGroupUserAccessMenuClicked()
    fun systemGroupOccupancyMenuClicked()
    fun systemGroupContactSupportMenuClicked()
}
