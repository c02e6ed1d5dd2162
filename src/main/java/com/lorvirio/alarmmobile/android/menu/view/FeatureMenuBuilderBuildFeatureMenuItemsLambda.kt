/*
 * Fills a caller-supplied map of side-menu entries from the permissions held by a
 * PermissionsManager, using keys obtained through menuId. When invoked, it first writes the home,
 * alternate-home, separator, settings, about and logout entries without any check. It then tests
 * one permission checker per feature and writes that feature's entry only when the check passes.
 * Every entry takes its icon and text colours, and usually its view type, from the shared
 * FeatureMenuBuilder, and its label through getString. Clicks go either to an action object built
 * around this instance or builder, or to a lambda that calls a method on builder.listener. The map
 * is changed in place and nothing is returned.
 */
package com.lorvirio.alarmmobile.android.menu.view

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlPermissionChecker
import com.lorvirio.alarmmobile.android.feature.accesscontrol.permission.AccessControlWebViewPermissionChecker
import com.lorvirio.alarmmobile.android.feature.adddevice.permission.AddDeviceWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.permission.AmbientCareGiverPermissionChecker
import com.lorvirio.alarmmobile.android.feature.audio.permission.AudioPermissionChecker
import com.lorvirio.alarmmobile.android.feature.cars.permission.CarsPermissionChecker
import com.lorvirio.alarmmobile.android.feature.csintegration.permissions.ViewChangeCentralStationInfoPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.garage.permission.GarageDoorsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.gates.permission.GatesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.imagesensor.permission.ImageSensorPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.locks.permission.LocksInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.logininformation.permission.LoginInformationWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.managedevices.permission.ManageDevicesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.movingportal.permissions.MovingPortalWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.rules.permissions.RulesWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.security.permission.ArmingPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.solar.permission.SolarPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.switches.permissions.SwitchesReadPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.thermostat.permission.ThermostatsPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.usersmanagement.permission.UsersManagementWebViewPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.water.permission.WaterPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.wellness.permission.WellnessPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.zwavescenes.permission.ZWaveScenesPermissionChecker
import com.lorvirio.alarmmobile.android.permission.AccessDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.AddEquipmentDealerPortalPermissionChecker
import com.lorvirio.alarmmobile.android.permission.BillingViewBillingHistoryPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.CCReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DealerBasedReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DigitalLockerPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ExecuteActionSetPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.HomeDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PronetMyAccountPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ReferAFriendPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ReportPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ReviewThisAppPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.RouterLimitsDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.ShopDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.TwitterPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.UpsellMenuPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker
import com.sectoralarm.sectoradc.R

/**
 * The lambda used inside of [FeatureMenuBuilder.buildFeatureMenuItems].
 *
 * @param builder The enclosing builder. Used to get common properties of menu items.
 * @param menuItemsMap The HashMap that holds menu items and the lambda modifies during execution.
 * @param menuId A lambda that gets a menu item ID from integer resources.
 * @param getString A lambda that gets a string for menu item name from a string resource.
 */
internal class FeatureMenuBuilderBuildFeatureMenuItemsLambda(
    val builder: FeatureMenuBuilder,
    val menuItemsMap: HashMap<Int, FeatureMenuItem>,
    val menuId: (Int) -> Int,
    val getString: (Int) -> String
) : Function1<PermissionsManager, Unit> {
    /**
     * Builds the whole menu in one pass with the supplied permissionsManager, which goes to the
     * home builder and to every checker. Each write uses HashMap's set operator, so a key that is
     * already present is replaced by the later write rather than duplicated. That applies to a key
     * left by an earlier call, or to two resources that menuId maps to the same value. Nothing
     * here removes entries, so unless the caller clears the map, an item from a previous invoke
     * stays even if its check now fails. HashMap keeps no insertion order, so the order of the
     * blocks below does not by itself set the display order.
     */
    override fun invoke(permissionsManager: PermissionsManager) {
        // Add Home Menu Item
        menuItemsMap[menuId(R.integer.menu_home)] = builder.buildHomeMenuItem(permissionsManager)

        // Add Sector Home menu item
        menuItemsMap[menuId(R.integer.menu_sector_home)] =
            FeatureMenuItem(
                nameStringResourceId = R.string.menu_alternate_home_app,
                name = getString(R.string.menu_alternate_home_app),
                iconResourceId = R.drawable.icn_feature_system,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
                isLockedOnPrivacyMode = false,
                listener = AlternateHomeAppAction(this),
            )

        // Section separator MenuItem
        menuItemsMap[menuId(R.integer.menu_section)] =
            FeatureMenuItem(
                nameStringResourceId = -1,
                name = "",
                iconResourceId = -1,
                iconStateListColorResourceId = -1,
                textStateListColorResourceId = -1,
                viewType = 1,
                listener = null
            )

        // Settings MenuItem always visible
        menuItemsMap[menuId(R.integer.menu_settings)] = FeatureMenuItem(
            nameStringResourceId = R.string.menu_app_settings,
            name = getString(R.string.menu_app_settings),
            iconResourceId = R.drawable.icn_feature_settings,
            iconStateListColorResourceId = builder.iconColor,
            textStateListColorResourceId = builder.textColor,
            viewType = builder.menuItemViewType,
            listener = SettingsMenuAction(this),
        )

        // About MenuItem always visible
        menuItemsMap[menuId(R.integer.menu_about)] = FeatureMenuItem(
            nameStringResourceId = R.string.menu_about,
            name = getString(R.string.menu_about),
            iconResourceId = R.drawable.icn_feature_about,
            iconStateListColorResourceId = builder.iconColor,
            textStateListColorResourceId = builder.textColor,
            viewType = builder.menuItemViewType,
        ) { builder.listener.aboutMenuClicked() }

        // Logout MenuItem always visible
        menuItemsMap[menuId(R.integer.menu_log_out)] = FeatureMenuItem(
            nameStringResourceId = R.string.menu_logout,
            name = getString(R.string.menu_logout),
            iconResourceId = R.drawable.icn_logout,
            iconStateListColorResourceId = builder.iconColor,
            textStateListColorResourceId = builder.textColor,
            viewType = builder.menuItemViewType,
        ) { builder.listener.logoutMenuClicked() }

        // Scenes MenuItem
        if (ExecuteActionSetPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Every entry from here on is conditional. A new checker object is created for each
            // test, called once with permissionsManager and then dropped, so no checker state
            // carries between items or between calls. None of these entries pass
            // isLockedOnPrivacyMode, so they take the default FeatureMenuItem declares; only the
            // alternate-home entry sets it explicitly to false. The trailing lambda fills the
            // constructor's last parameter, and its call runs only when the item is clicked.
            menuItemsMap[menuId(R.integer.menu_scenes)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.action_set_title,
                    name = getString(R.string.action_set_title),
                    iconResourceId = R.drawable.icn_feature_scenes,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.scenesMenuClicked() }
        }

        // Security MenuItem
        if (ArmingPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Reuses icn_feature_system, the same icon as the alternate-home entry written
            // earlier, so the two rows differ only in label and action. This action is built with
            // builder rather than this. Five actions are built that way: security, images, access
            // control, locks and ambient. Every other action object in this method receives this
            // lambda instance.
            menuItemsMap[menuId(R.integer.menu_security)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_security,
                    name = getString(R.string.menu_security),
                    iconResourceId = R.drawable.icn_feature_system,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = SecurityMenuAction(builder),
                )
        }

        // Images MenuItem
        if (ImageSensorPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Written only when the image-sensor checker passes. Otherwise the menu_images key is
            // not touched and keeps whatever an earlier call left there. The name field holds the
            // string getString returned at build time, alongside its resource ID.
            menuItemsMap[menuId(R.integer.menu_images)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_images,
                name = getString(R.string.menu_images),
                iconResourceId = R.drawable.icn_feature_images,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
                listener = ImagesMenuAction(builder),
            )
        }

        // Access Control MenuItem
        if (AccessControlPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // Writes the in-app access control entry. A web-based access control entry, with its
            // own checker and key, is written further down. An account can therefore get both
            // entries, either one or neither, depending on the two independent checks.
            menuItemsMap[menuId(R.integer.menu_access_control)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_access_control,
                name = getString(R.string.menu_access_control),
                iconResourceId = R.drawable.icn_user_control_closed,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
                listener = AccessControlMenuAction(builder),
            )
        }

        // Locks MenuItem
        if (LocksInAppReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Writes the locks entry, gated by the in-app read checker for locks. Its action is
            // built with builder, the same object whose listener handles the lambda-based items
            // further down.
            menuItemsMap[menuId(R.integer.menu_locks)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_locks,
                    name = getString(R.string.menu_locks),
                    iconResourceId = R.drawable.icn_feature_locks,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = LocksMenuAction(builder),
                )
        }

        // Garage MenuItem
        if (GarageDoorsPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // GarageMenuAction is built with this lambda instance. The instance exposes builder,
            // menuItemsMap, menuId and getString as public vals, so an action handed this can
            // reach all four.
            menuItemsMap[menuId(R.integer.menu_garage)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_garage,
                name = getString(R.string.menu_garage),
                iconResourceId = R.drawable.icn_feature_garage,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
                listener = GarageMenuAction(this),
            )
        }

        // Doorbell MenuItem
        if (DoorbellPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The label comes from R.string.doorbell, which lacks the menu_ prefix most
            // neighbouring labels use. Both nameStringResourceId and name come from that one
            // resource, so the stored ID and the resolved text always match.
            menuItemsMap[menuId(R.integer.menu_doorbell)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.doorbell,
                    name = getString(R.string.doorbell),
                    iconResourceId = R.drawable.icn_feature_doorbell,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = DoorbellMenuAction(this),
                )
        }

        // Video MenuItem
        if (VideoPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // As in every conditional block, menuId is called only inside the if. It is therefore
            // never called for features the account's permissions do not grant.
            menuItemsMap[menuId(R.integer.menu_video)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_video,
                    name = getString(R.string.menu_video),
                    iconResourceId = R.drawable.icn_feature_video,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = VideoMenuAction(this),
                )
        }

        // Lights MenuItem
        if (LightsInAppReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by the in-app read checker for lights. The entry is built exactly like the
            // locks entry, except that its action is built with this instead of builder.
            menuItemsMap[menuId(R.integer.menu_lights)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_lights,
                    name = getString(R.string.menu_lights),
                    iconResourceId = R.drawable.icn_feature_lights,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = LightsMenuAction(this),
                )
        }

        // Switches MenuItem
        if (SwitchesReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // This entry passes no viewType, so it gets FeatureMenuItem's default instead of
            // builder.menuItemViewType. If that default differs, the row uses a different view
            // type from its neighbours. Its icon is icn_switch_on, not one of the icn_feature_
            // drawables.
            menuItemsMap[menuId(R.integer.menu_switches)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_switches,
                    name = getString(R.string.menu_switches),
                    iconResourceId = R.drawable.icn_switch_on,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    listener = SwitchesMenuAction(this),
                )
        }

        // Thermostats MenuItem
        if (ThermostatsPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Follows the standard shape: builder's icon and text colours, builder's view type,
            // and an action built with this.
            menuItemsMap[menuId(R.integer.menu_thermostats)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_thermostats,
                    name = getString(R.string.menu_thermostats),
                    iconResourceId = R.drawable.icn_feature_thermostat,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = ThermostatsMenuAction(this),
                )
        }

        // Irrigation MenuItem
        if (IrrigationPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Shown when IrrigationPermissionsChecker, from the shared permission package rather
            // than a feature package, passes for this manager.
            menuItemsMap[menuId(R.integer.menu_irrigation)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_irrigation,
                    name = getString(R.string.menu_irrigation),
                    iconResourceId = R.drawable.icn_feature_irrigation,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = IrrigationMenuAction(this),
                )
        }

        // Energy Consumption MenuItem
        if (EnergyConsumptionPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Uses the key menu_energy. This entry is independent of the solar entry that follows,
            // so an account may see energy consumption without solar production, or the reverse.
            menuItemsMap[menuId(R.integer.menu_energy)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_energy,
                    name = getString(R.string.menu_energy),
                    iconResourceId = R.drawable.icn_feature_energy,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = EnergyMenuAction(this),
                )
        }

        // Solar Production MenuItem
        if (SolarPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Uses the icon icn_solar_production rather than the icn_feature_ naming the
            // surrounding entries use. It is gated only by SolarPermissionsChecker.
            menuItemsMap[menuId(R.integer.menu_solar)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_solar,
                    name = getString(R.string.menu_solar),
                    iconResourceId = R.drawable.icn_solar_production,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = SolarMenuAction(this),
                )
        }

        // Water MenuItem
        if (WaterPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Writes the water entry when WaterPermissionsChecker passes. Its action is built with
            // this, like the other in-app feature actions in this stretch.
            menuItemsMap[menuId(R.integer.menu_water)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_water,
                    name = getString(R.string.menu_water),
                    iconResourceId = R.drawable.icn_feature_water,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = WaterMenuAction(this),
                )
        }

        // Wellness MenuItem
        if (WellnessPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The icon icn_feature_wellness is also used by the ambient entry written last. If
            // both checks pass, the two rows share an icon and differ in label and action.
            menuItemsMap[menuId(R.integer.menu_wellness)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_wellness,
                    name = getString(R.string.menu_wellness),
                    iconResourceId = R.drawable.icn_feature_wellness,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = WellnessMenuAction(this),
                )
        }

        // Audio MenuItem
        if (AudioPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by AudioPermissionChecker, from the audio feature package. It uses the
            // icn_sound drawable instead of an icn_feature_ icon.
            menuItemsMap[menuId(R.integer.menu_audio)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_audio,
                    name = getString(R.string.menu_audio),
                    iconResourceId = R.drawable.icn_sound,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = AudioMenuAction(this),
                )
        }

        // Digital Locker MenuItem
        if (DigitalLockerPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Uses digital_locker for both the label resource and the resolved name, with
            // DigitalLockerMenuAction built around this lambda.
            menuItemsMap[menuId(R.integer.menu_digital_locker)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.digital_locker,
                    name = getString(R.string.digital_locker),
                    iconResourceId = R.drawable.icn_feature_digital_locker,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = DigitalLockerMenuAction(this),
                )
        }

        // Push Notifications MenuItem
        if (FCMPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The push-notifications entry is gated by FCMPermissionsChecker. It uses the
            // menu_push key and label and the icn_feature_notifications icon.
            menuItemsMap[menuId(R.integer.menu_push)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_push,
                    name = getString(R.string.menu_push),
                    iconResourceId = R.drawable.icn_feature_notifications,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = PushMenuAction(this),
                )
        }

        // Rules (Web) MenuItem
        if (RulesWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by the web-view rules checker and shown with the icn_feature_automation icon.
            // Its action receives this.
            menuItemsMap[menuId(R.integer.menu_rules_web)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_rules_web,
                    name = getString(R.string.menu_rules_web),
                    iconResourceId = R.drawable.icn_feature_automation,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = RulesWebMenuAction(this),
                )
        }

        // Access Control (Web) MenuItem
        if (AccessControlWebViewPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // This web entry uses its own key, menu_access_control_web, separate from the in-app
            // access control key. The two entries never overwrite each other, even when both
            // checks pass.
            menuItemsMap[menuId(R.integer.menu_access_control_web)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_access_control_web,
                name = getString(R.string.menu_access_control_web),
                iconResourceId = R.drawable.icn_badge,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
                listener = AccessControlWebMenuAction(this),
            )
        }

        // Geo Services MenuItem
        if (MobileLocationPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The geo-services entry is gated by MobileLocationPermissionsChecker, not by a
            // checker named after geo services.
            menuItemsMap[menuId(R.integer.menu_geo_services)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_geo_services,
                    name = getString(R.string.menu_geo_services),
                    iconResourceId = R.drawable.icn_feature_geo_services,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                    listener = GeoServicesMenuAction(this),
                )
        }

        // Remotes MenuItem
        if (ZWaveScenesPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // The key and label say remotes, but the gate is ZWaveScenesPermissionChecker. The
            // lambda reads builder.listener when the item is clicked, not when it is built, and
            // the same holds for every lambda-based entry below.
            menuItemsMap[menuId(R.integer.menu_remotes)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_remotes,
                    name = getString(R.string.menu_remotes),
                    iconResourceId = R.drawable.icn_feature_scenes_button,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.remotesMenuClicked() }
        }

        // Billing MenuItem
        if (BillingViewBillingHistoryPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by the billing-history view checker, and labelled from billing_title rather
            // than a menu_ string.
            menuItemsMap[menuId(R.integer.menu_billing)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.billing_title,
                    name = getString(R.string.billing_title),
                    iconResourceId = R.drawable.icn_feature_billing,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.billingMenuClicked() }
        }

        // Central Station MenuItem
        if (ViewChangeCentralStationInfoPermissionsChecker().hasSufficientPermissions(
                permissionsManager
            )
        ) {
            // Requires ViewChangeCentralStationInfoPermissionsChecker to pass. It is labelled with
            // cs_settings and dispatches centralStationMenuClicked.
            menuItemsMap[menuId(R.integer.menu_central_station)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.cs_settings,
                    name = getString(R.string.cs_settings),
                    iconResourceId = R.drawable.icn_feature_centralstation,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.centralStationMenuClicked() }
        }

        // Pro.Net My Account MenuItem; "".isNotEmpty() is always false, so this item is never added
        if ("".isNotEmpty() && PronetMyAccountPermissionsChecker().hasSufficientPermissions(
                permissionsManager
            )
        ) {
            menuItemsMap[menuId(R.integer.menu_pronet_my_account_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.my_account,
                    name = getString(R.string.my_account),
                    iconResourceId = R.drawable.icn_feature_pronet,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.pronetMyAccountDealerPortalMenuClicked() }
        }

        // Feature Suggestion MenuItem
        if (UpsellMenuPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The key says feature suggestion, but the checker and label use the upsell naming:
            // UpsellMenuPermissionsChecker and menu_upsell.
            menuItemsMap[menuId(R.integer.menu_feature_suggestion)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_upsell,
                    name = getString(R.string.menu_upsell),
                    iconResourceId = R.drawable.icn_feature_upsell,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.featureSuggestionMenuClicked() }
        }

        // CC Refer a Friend MenuItem
        if (CCReferAFriendPermissionsChecker().hasSufficientPermissions(permissionsManager) ||
            DealerBasedReferAFriendPermissionsChecker().hasSufficientPermissions(
                permissionsManager,
            )
        ) {
            // Written when either checker passes. The || short-circuits, so when the CC checker
            // passes, the dealer-based checker is neither built nor called. For example, with CC
            // false and dealer-based true, the entry is still written under
            // menu_cc_refer_a_friend.
            menuItemsMap[menuId(R.integer.menu_cc_refer_a_friend)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_cc_refer_a_friend,
                    name = getString(R.string.menu_cc_refer_a_friend),
                    iconResourceId = R.drawable.icn_group,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.ccReferAFriendMenuClicked() }
        }

        // Review This App MenuItem
        if (ReviewThisAppPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by ReviewThisAppPermissionsChecker and shown with icn_feature_feedback. Its
            // click calls reviewThisAppMenuClicked.
            menuItemsMap[menuId(R.integer.menu_review_this_app)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_review,
                    name = getString(R.string.menu_review),
                    iconResourceId = R.drawable.icn_feature_feedback,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.reviewThisAppMenuClicked() }
        }

        // Refer a Friend MenuItem
        if (ReferAFriendPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Uses a key separate from the CC refer-a-friend entry above. If
            // ReferAFriendPermissionsChecker and either of the earlier two checkers pass, both
            // refer-a-friend rows are written.
            menuItemsMap[menuId(R.integer.menu_refer_a_friend)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_refer_a_friend,
                    name = getString(R.string.menu_refer_a_friend),
                    iconResourceId = R.drawable.icn_feature_refer,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.referAFriendMenuClicked() }
        }

        // (Dealer News) Twitter MenuItem
        if (TwitterPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Stored under menu_dealer_news but labelled from menu_twitter and gated by
            // TwitterPermissionsChecker. Its click calls dealerNewsMenuClicked.
            menuItemsMap[menuId(R.integer.menu_dealer_news)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_twitter,
                    name = getString(R.string.menu_twitter),
                    iconResourceId = R.drawable.icn_feature_dealernews,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.dealerNewsMenuClicked() }
        }

        // Cars MenuItem
        if (CarsPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by CarsPermissionChecker from the cars feature package. Its click goes to
            // carsMenuClicked.
            menuItemsMap[menuId(R.integer.menu_cars)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_cars,
                name = getString(R.string.menu_cars),
                iconResourceId = R.drawable.icn_feature_car,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.carsMenuClicked() }
        }

        // Shades MenuItem
        if (ShadesPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Shown with the icn_shades_closed drawable. Its click calls shadesMenuClicked on
            // builder's listener.
            menuItemsMap[menuId(R.integer.menu_shades)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_shades,
                name = getString(R.string.menu_shades),
                iconResourceId = R.drawable.icn_shades_closed,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.shadesMenuClicked() }
        }

        // Move MenuItem; "".isNotEmpty() is always false, so this item is never added
        if ("".isNotEmpty() && MovingPortalWebViewPermissionsChecker().hasSufficientPermissions(
                permissionsManager,
            )
        ) {
            menuItemsMap[menuId(R.integer.menu_moving_portal_web)] = FeatureMenuItem(
                nameStringResourceId = R.string.moving_portal,
                name = getString(R.string.moving_portal),
                iconResourceId = R.drawable.icn_truck,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.movingPortalWebMenuClicked() }
        }

        // Gates MenuItem
        if (GatesPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The key is plural, menu_gates, while the label menu_gate and the listener method
            // gateMenuClicked are singular.
            menuItemsMap[menuId(R.integer.menu_gates)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_gate,
                name = getString(R.string.menu_gate),
                iconResourceId = R.drawable.icn_gate_closed,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.gateMenuClicked() }
        }

        // My Dealer Portal MenuItem
        if (MyDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Labelled with my_dealer_title and shown with the icn_feature_dealerportal_my icon.
            menuItemsMap[menuId(R.integer.menu_my_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.my_dealer_title,
                    name = getString(R.string.my_dealer_title),
                    iconResourceId = R.drawable.icn_feature_dealerportal_my,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.myDealerPortalMenuClicked() }
        }

        // Home Dealer Portal MenuItem
        if (HomeDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Reuses my_dealer_title, so when both dealer-portal checks pass, the two rows show
            // the same text. They are told apart by icon, key and the listener method each calls.
            menuItemsMap[menuId(R.integer.menu_home_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.my_dealer_title,
                    name = getString(R.string.my_dealer_title),
                    iconResourceId = R.drawable.icn_feature_dealerportal_home,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.homeDealerPortalMenuClicked() }
        }


        // Access Dealer Portal MenuItem
        if (AddEquipmentDealerPortalPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // Stored under menu_access_dealer_portal, but gated by
            // AddEquipmentDealerPortalPermissionChecker and labelled add_equipment. Its click
            // calls accessDealerPortalMenuClicked.
            menuItemsMap[menuId(R.integer.menu_access_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.add_equipment,
                    name = getString(R.string.add_equipment),
                    iconResourceId = R.drawable.icn_feature_dealerportal_addequipment,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.accessDealerPortalMenuClicked() }
        }

        // Shop Dealer Portal MenuItem
        if (ShopDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by ShopDealerPortalPermissionsChecker and labelled with the shop string.
            menuItemsMap[menuId(R.integer.menu_shop_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.shop,
                    name = getString(R.string.shop),
                    iconResourceId = R.drawable.icn_feature_dealerportal_shop,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.shopDealerPortalMenuClicked() }
        }

        // Router Limits Dealer Portal MenuItem
        if (RouterLimitsDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)
        ) {
            // Labelled with the internet string and shown with icn_feature_fluent_internet. Its
            // click calls routerLimitsDealerPortalMenuClicked.
            menuItemsMap[menuId(R.integer.menu_router_limits_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.internet,
                    name = getString(R.string.internet),
                    iconResourceId = R.drawable.icn_feature_fluent_internet,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.routerLimitsDealerPortalMenuClicked() }
        }

        // Move Dealer Portal MenuItem
        if (AccessDealerPortalPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Stored under menu_move_dealer_portal and labelled move, but gated by
            // AccessDealerPortalPermissionsChecker. Its click calls moveDealerPortalMenuClicked.
            menuItemsMap[menuId(R.integer.menu_move_dealer_portal)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.move,
                    name = getString(R.string.move),
                    iconResourceId = R.drawable.icn_feature_dealerportal_move,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.moveDealerPortalMenuClicked() }
        }

        // Reports MenuItem
        if (ReportPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // The key is singular, menu_commercial_report, while the label resource is plural,
            // menu_commercial_reports. Its click calls commercialReportMenuClicked.
            menuItemsMap[menuId(R.integer.menu_commercial_report)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.menu_commercial_reports,
                    name = getString(R.string.menu_commercial_reports),
                    iconResourceId = R.drawable.icn_feature_reports,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.commercialReportMenuClicked() }
        }

        // Manage users (Web) MenuItem
        if (UsersManagementWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by UsersManagementWebViewPermissionsChecker and shown with icn_feature_users.
            menuItemsMap[menuId(R.integer.menu_users_management_web)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_users_management_web,
                name = getString(R.string.menu_users_management_web),
                iconResourceId = R.drawable.icn_feature_users,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.usersManagementWebMenuClicked() }
        }

        // Login information (Web) MenuItem
        if (LoginInformationWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Shown when the login-information web-view checker passes. It uses the
            // icn_feature_login_info icon.
            menuItemsMap[menuId(R.integer.menu_login_information_web)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_login_information_web,
                name = getString(R.string.menu_login_information_web),
                iconResourceId = R.drawable.icn_feature_login_info,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.loginInformationWebMenuClicked() }
        }

        // Add Device (Web) MenuItem
        if (AddDeviceWebViewPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by AddDeviceWebViewPermissionsChecker and shown with the generic icn_add
            // drawable.
            menuItemsMap[menuId(R.integer.menu_add_device_web)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_add_device_web,
                name = getString(R.string.menu_add_device_web),
                iconResourceId = R.drawable.icn_add,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.addDeviceWebMenuClicked() }
        }

        // Manage devices (Web) MenuItem
        if (ManageDevicesPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by ManageDevicesPermissionsChecker, which has no WebView in its name, although
            // the key and label refer to the web version.
            menuItemsMap[menuId(R.integer.menu_manage_devices_web)] = FeatureMenuItem(
                nameStringResourceId = R.string.menu_manage_devices_web,
                name = getString(R.string.menu_manage_devices_web),
                iconResourceId = R.drawable.icn_feature_manage_devices,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                viewType = builder.menuItemViewType,
            ) { builder.listener.manageDevicesWebMenuClicked() }
        }

        // Intercom MenuItem
        if (IntercomReadPermissionsChecker().hasSufficientPermissions(permissionsManager)) {
            // Gated by the intercom read checker. Its click calls intercomClicked, which lacks the
            // MenuClicked suffix the other listener methods use.
            menuItemsMap[menuId(R.integer.menu_intercom)] =
                FeatureMenuItem(
                    nameStringResourceId = R.string.intercom_title,
                    name = getString(R.string.intercom_title),
                    iconResourceId = R.drawable.icn_intercom,
                    iconStateListColorResourceId = builder.iconColor,
                    textStateListColorResourceId = builder.textColor,
                    viewType = builder.menuItemViewType,
                ) { builder.listener.intercomClicked() }
        }

        // Sector Ambient MenuItem
        if (AmbientCareGiverPermissionChecker().hasSufficientPermissions(permissionsManager)) {
            // The last write. Like the switches entry, it passes no viewType and so takes
            // FeatureMenuItem's default. Its action is built with builder, and its icon is shared
            // with the wellness entry.
            menuItemsMap[menuId(R.integer.menu_ambient)] = FeatureMenuItem(
                nameStringResourceId = R.string.ambient,
                name = getString(R.string.ambient),
                iconResourceId = R.drawable.icn_feature_wellness,
                iconStateListColorResourceId = builder.iconColor,
                textStateListColorResourceId = builder.textColor,
                listener = AmbientMenuAction(builder),
            )
        }
    }

}
