/*
 * Builds the list of ambient trouble items shown to the user. There are two checks, location
 * sharing and push notifications, and each check adds at most one item, so the list holds zero,
 * one or two items, with the location item first. The checks read cached responses from
 * AlarmApplication and do not fetch anything. Each item carries a lambda that creates the fragment
 * to open when the item is chosen.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment.AmbientEnableLocationFragment
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.notifications.ui.view.DeviceNotificationsFragment
import com.lorvirio.alarmmobile.android.feature.trouble.businessobject.LocalTroubleItem
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter
import com.sectoralarm.sectoradc.R

/**
 * The manager and utils have defaults but can be supplied, which lets the permission and time
 * checks be replaced.
 */
class AmbientTroubleItemHelper(private val alarmApplication: AlarmApplication,
                               private val ambientManager: AmbientManager = AmbientManager.getInstance(alarmApplication.context),
                               private val utils: AmbientCareReceiverUtils = AmbientCareReceiverUtils()) {
    fun getAmbientTroubleItems():List<LocalTroubleItem>{
        val troubleItems = ArrayList<LocalTroubleItem>()
        addLocationSharingTroubleItemIfNeeded(troubleItems)
        addNotificationTroubleItemIfNeeded(troubleItems)
        return troubleItems;
    }

    /**
     * Only the first care receiver in the cached list is checked; with no cached response or an
     * empty list, sharing counts as off.
     */
    private fun addLocationSharingTroubleItemIfNeeded(troubleItems: ArrayList<LocalTroubleItem>) {
        val ambientCareReceiver = alarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
            ?.ambientCareReceiverItems?.firstOrNull()
        val isAmbientLocationProtectionActive = ambientManager.isCurrentDeviceActive()
        val isCareReceiverSharingLocation = ambientCareReceiver?.ambientCareReceiverPermissions?.gpsAccept?:false
        val isFineLocationPermissionEnabled = utils.hasLocationPermission(alarmApplication.context)
        val isActivityRecognitionPermissionEnabled = utils.hasActivityRecognitionPermission(alarmApplication.context)
        // All five values are read before the active check, so this cast runs even when protection
        // is inactive and requires the session info adapter to be a GeoServicesAdapter.
        val isGeoFenceEnabled = (alarmApplication.sessionInfoAdapter as GeoServicesAdapter).geoFenceIsEnabled

        if (isAmbientLocationProtectionActive) {
            // Example: protection is active, location permission is granted and the geofence is
            // on, but gpsAccept is null, so sharing reads as false and the item is added.
            if (!isFineLocationPermissionEnabled || !isGeoFenceEnabled || !isCareReceiverSharingLocation || !isActivityRecognitionPermissionEnabled) {
                troubleItems.add(
                    buildAmbientTroubleItem(R.string.ambient_location_sharing_issue, null) {
                        AmbientEnableLocationFragment()
                    }
                )
            }
        }
    }

    private fun addNotificationTroubleItemIfNeeded(troubleItems: ArrayList<LocalTroubleItem>) {
        // Notification settings are checked only when these permissions are sufficient; otherwise
        // no notification item is added.
        val allRequiredPermissionsAreGranted = MultiSystemAccessManager().hasSufficientPermissions(FCMPermissionsChecker())

        if (allRequiredPermissionsAreGranted) {
            val notificationResponse = alarmApplication.getCachedResponse(GetPushNotificationSettingsResponse::class.java)
            // The item is added when no settings response is cached, when the user is not
            // subscribed, or when any paused bit is set, for example notificationsPausedBits of 4.
            if (notificationResponse == null || !notificationResponse.subscribedToPushNotifications || notificationResponse.notificationsPausedBits != 0) {
                troubleItems.add(buildAmbientTroubleItem(R.string.ambient_push_notification_issue,
                    R.string.ambient_push_notification_content_description) {
                        DeviceNotificationsFragment()
                    }
                )
            }
        }
    }

    /**
     * Item text is resolved from string resources at build time; the content description is set
     * only when its resource id is not null.
     */
    private fun buildAmbientTroubleItem(troubleDescriptionResourceId : Int,
                                        troubleItemDescriptionResourceId : Int?,
                                        function: () -> AlarmFragment
    ): AmbientTroubleItem {
        val ambientLocationSharingTroubleItem =
            AmbientTroubleItem(function)
        ambientLocationSharingTroubleItem.troubleDescription =
            alarmApplication.context.getString(troubleDescriptionResourceId)
        troubleItemDescriptionResourceId?.let {
            ambientLocationSharingTroubleItem.contentDescription =
                alarmApplication.context.getString(it)
        }
        ambientLocationSharingTroubleItem.setIsActionable(true)
        // Every item built here gets the same condition type, -2, and is marked actionable.
        ambientLocationSharingTroubleItem.troubleConditionType = -2
        return ambientLocationSharingTroubleItem
    }

    /**
     * Each getFragmentToLaunch call invokes the stored lambda again, and the lambdas used here
     * each build a new fragment.
     */
    class AmbientTroubleItem(private val fragmentProvider: () -> AlarmFragment) : LocalTroubleItem(){
        override fun getFragmentToLaunch() = fragmentProvider.invoke()

    }

}
