/*
 * Runs ambient care-receiver monitoring as a single shared instance. It starts and stops battery,
 * steps and location monitoring plus a periodic WorkManager job, sends event and permission
 * requests through the care-receiver client, and reacts to server responses delivered to its model
 * delegate. A dashboard response starts the services and syncs permissions. An event response
 * clears the in-progress flag. Settings and tracking responses resend permissions, but only while
 * this installation is the primary device in the cached care-receiver list. State is shared
 * through the updateInProgress flag and the cached GetCareReceiversListResponse, whose first
 * item's permissions are overwritten locally after every permission request.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject.AmbientEventTriggerMethodEnum
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client.AmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client.AmbientCareReceiverClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.battery.BatteryEvent
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.battery.BatteryRepository
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.feeling.FeelingRepository
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.location.LocationRepository
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsRepository
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverEventResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import java.util.Date
import java.util.concurrent.TimeUnit

// This class handles the logic for the Ambient Care Receiver
// Important note, this class must never-ever have reference to CaregiverManager
class AmbientManager private constructor(context: Context) {

    /**
     * Lazily creates one manager per process with double-checked locking; only the context passed
     * on the first call is used, and later arguments are ignored.
     */
    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it on
         * the unlocked fast path.
         */
        @Volatile
        private var instance: AmbientManager? = null

        @JvmStatic
        fun getInstance(context: Context): AmbientManager {
            // The second null check inside the lock stops two racing threads from each building a
            // manager.
            return instance ?: synchronized(this) {
                instance ?: AmbientManager(context).also { instance = it }
            }
        }
    }

    /**
     * The casts to AlarmApplication below require the application context to be that class,
     * otherwise they throw ClassCastException.
     */
    private val applicationContext: Context = context.applicationContext
    private val sessionInfoPreferencesAdapter: SessionInfoPreferencesAdapter = SessionInfoPreferencesAdapter(applicationContext)
    /**
     * Every response is first gated on isCurrentDeviceActive: when another device is primary,
     * monitoring stops whatever the response type.
     */
    private val modelDelegate = AmbientManagerModelDelegate(
            handleUpdate = { response ->
                val isCurrentDeviceActive = isCurrentDeviceActive()
                if (isCurrentDeviceActive) {
                    when (response) {
                        is GetDashboardResponse -> {
                            handleDashboardResponse(response)
                        }
                        is AmbientCareReceiverEventResponse -> {
                            // Clearing the flag lets the next periodic sendUpdateEvent go through
                            // again.
                            updateInProgress = false
                        }
                        is GetPushNotificationSettingsResponse -> {
                            // Permissions are resent only when push notifications are subscribed
                            // and no pause bit is set, i.e. the bit field is exactly 0.
                            if (response.subscribedToPushNotifications && response.notificationsPausedBits == 0) {
                                handleSettingsUpdates()
                            }
                        }
                        is StartTrackingPhoneResponse -> {
                            handleSettingsUpdates()
                        }
                    }
                } else {
                    stopAmbientService()
                }
            }
    )
    /**
     * Set true right after an event request is sent and reset when its response arrives; it blocks
     * only periodic updates, never manual ones.
     */
    private var updateInProgress: Boolean = false
    private val batteryRepository = BatteryRepository(applicationContext, this)
    val stepsRepository = StepsRepository(applicationContext as AlarmApplication)
    val feelingRepository = FeelingRepository(applicationContext as AlarmApplication, this)
    private val locationRepository = LocationRepository(applicationContext as AlarmApplication, this)
    private val ambientCareReceiverClient: AmbientCareReceiverClient

    init {
        // The client uses the application's request processor, so its responses reach the model
        // delegate registered below.
        ambientCareReceiverClient = AmbientCareReceiverClientImpl(applicationContext as AlarmApplication, applicationContext.requestProcessor, null)
        // Registration is posted, so the delegate starts receiving responses only after the posted
        // task runs, not during construction.
        applicationContext.post {
            applicationContext.addModelDelegate(modelDelegate)
        }
    }

    /**
     * Reads the first cached care-receiver item and, when it has permissions, resends its
     * gpsAccept and stepsAccept with force set, so the request goes out even if nothing changed.
     * With no cached list or no items, nothing is sent.
     */
    private fun handleSettingsUpdates() {
        val getCareReceiversListResponse = (applicationContext as AlarmApplication).getCachedResponse(GetCareReceiversListResponse::class.java)
        val ambientPermissions = getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        ambientPermissions?.let { permissions ->
            sendPermissionsUpdate(
                getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.gpsAccept
                        ?: false,
                getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.stepsAccept
                        ?: false, true
            )
        }
    }

    /**
     * Called on every dashboard response; the KEEP policy leaves an already scheduled periodic job
     * untouched instead of restarting its 15-minute cycle.
     */
    fun startAmbientService() {
        batteryRepository.enableBatteryMonitoring()
        stepsRepository.startOrStopService()
        val workManager = WorkManager.getInstance(applicationContext)
        val newWorker = createWorker()
        workManager.enqueueUniquePeriodicWork(PeriodicUpdateWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, newWorker)
        locationRepository.startStopLocationMonitor()
    }

    fun stopAmbientService() {
        batteryRepository.disableBatteryMonitoring()
        stepsRepository.stopService()
        // Cancels by the tag that createWorker adds, so the unique periodic job is removed.
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(PeriodicUpdateWorker.TAG)
        locationRepository.stopLocationMonitor()
    }

    /**
     * sendUpdateEvent sends an update with the information set in the data provided
     * If batteryEvent or feelingEvent is not set it uses most recent repositories data (apart from location data which is always taken from monitor).
     * @param periodic bool that defines if this update was triggered by periodic worker
     * @param batteryEvent BatteryEvent data
     */
    fun sendUpdateEvent(periodic: Boolean = false, batteryEvent: BatteryEvent? = null, feelingEvent: FeelingEvent? = null, aetme: AmbientEventTriggerMethodEnum?) {
        // Nothing is sent unless the Ambient Care Receiver permission check passes; the drop is
        // only logged.
        val multiSystemAccessManager = MultiSystemAccessManager()
        if (!multiSystemAccessManager.hasSufficientPermissions(AmbientCareReceiverPermissionsChecker())) {
            BaseLogger.d("Ambient: Update dropped because there is no Ambient Care Receiver permission")
        } else {
            val caregiverItem = (applicationContext as AlarmApplication?)?.getCachedResponse(GetCareReceiversListResponse::class.java)?.ambientCareReceiverItems?.firstOrNull()
            // -1 marks that no care-receiver item is cached.
            val careReceiverId = caregiverItem?.careReceiverId ?: -1
            // Non-periodic calls always send. Periodic calls send only when the last event
            // response is over five minutes old and no request is pending, or when the id is -1.
            // Example: periodic=true with the last response three minutes old skips the send
            // unless the id is -1.
            if (!periodic || (shouldSendPeriodicUpdate() && !updateInProgress) || careReceiverId == -1) {
                BaseLogger.d("Ambient Update Triggered by: $aetme")
                val lastStepsEvent = stepsRepository.lastStepsEvent
                val finalBatteryEvent = batteryEvent ?: batteryRepository.refreshedBatteryState
                val finalFeelingEvent = feelingEvent ?: feelingRepository.getFeelingEvent()

                val currentDateUtc = BaseStringUtils.getCurrentDateUtc()
                // Location always comes from the location repository's latest event, and steps
                // from the last steps event. Each timestamp is formatted as GMT, and a null
                // trigger falls back to the NotSet code.
                ambientCareReceiverClient.doAddAmbientCareReceiverEventRequest(
                    careReceiverId, currentDateUtc,
                    locationRepository.locationEvent.latitude, locationRepository.locationEvent.longitude, BaseStringUtils.getGmtDateFormatted(Date(locationRepository.locationEvent.timestamp)),
                    lastStepsEvent.steps, BaseStringUtils.getGmtDateFormatted(Date(lastStepsEvent.dateMs)),
                    finalBatteryEvent.batteryState, finalBatteryEvent.batteryLevel, BaseStringUtils.getGmtDateFormatted(Date(finalBatteryEvent.batteryTimestamp)),
                    finalFeelingEvent.feelingStatus, BaseStringUtils.getGmtDateFormatted(Date(finalFeelingEvent.feelingTimestamp)), aetme?.code ?: AmbientEventTriggerMethodEnum.NotSet.code
                )
                // Stays true until the delegate sees the matching
                // AmbientCareReceiverEventResponse, suppressing further periodic sends meanwhile.
                updateInProgress = true
            }
        }
    }

    // Sends an update using the most recent repositories data
    fun sendUpdateEvent(periodic: Boolean = false, aetme: AmbientEventTriggerMethodEnum? = AmbientEventTriggerMethodEnum.Other) {
        // Passes null battery and feeling events, so both come from the repositories. A call with
        // no arguments resolves here, because the other overload has no default for aetme, and it
        // uses the Other trigger.
        sendUpdateEvent(periodic, null, null, aetme)
    }

    /**
     * Compares the current OS location and activity grants and the given accept flags with the
     * cached first item; a missing cache counts as changed. A request is sent only when a cached
     * careReceiverId exists and something changed, this device is not primary, or force is set.
     */
    fun sendPermissionsUpdate(gpsAccept: Boolean, stepsAccept: Boolean, force: Boolean = false) {
        val gpsPermission = LocationRequestFragmentHelper.userHasGrantedLocationPermission(applicationContext)
        val stepsPermission = LocationRequestFragmentHelper.userHasGrantedActivityPermission(applicationContext)
        val getCareReceiversListResponse = (applicationContext as AlarmApplication).getCachedResponse(GetCareReceiversListResponse::class.java)
        val careReceiverItemId = getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.careReceiverId
        val isGPSSystemPermissionsChanged = gpsPermission != getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.gpsPermission
        val isStepsSystemPermissionsChanged = stepsPermission != getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.stepsPermission
        val isStepsSystemPermissionsAcceptChanged = stepsAccept != getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.stepsAccept
        val isGpsSystemPermissionsAcceptChanged = gpsAccept != getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.gpsAccept
        // Including the inactive-device case makes a non-primary device always send, which then
        // claims primary status below.
        val isAnyPermissionsChanged = isGPSSystemPermissionsChanged || isStepsSystemPermissionsChanged || isStepsSystemPermissionsAcceptChanged || isGpsSystemPermissionsAcceptChanged || !isCurrentDeviceActive()
        careReceiverItemId?.let { safeCareReceiverItemId ->
            getCareReceiversListResponse?.ambientCareReceiverItems?.firstOrNull()?.let { careReceiverItem ->
                if (isAnyPermissionsChanged || force) {
                    ambientCareReceiverClient.doSetAmbientCareReceiverPermissionsRequest(safeCareReceiverItemId, true, gpsAccept, stepsAccept, gpsPermission, stepsPermission)
                    // The cached item is updated as soon as the request is issued, without waiting
                    // for the response, so the next comparison sees these values as unchanged.
                    careReceiverItem.ambientCareReceiverPermissions.stepsPermission = stepsPermission
                    careReceiverItem.ambientCareReceiverPermissions.gpsPermission = gpsPermission
                    careReceiverItem.ambientCareReceiverPermissions.stepsAccept = stepsAccept
                    careReceiverItem.ambientCareReceiverPermissions.gpsAccept = gpsAccept
                    // Writing this installation's uid makes isCurrentDeviceActive return true from
                    // now on.
                    careReceiverItem.ambientCareReceiverPermissions.ambientPrimaryDeviceKey = sessionInfoPreferencesAdapter.installationUid
                }
            }
        }
    }

    /**
     * True when no event response is cached or the cached one is older than five minutes (300000
     * ms) in UTC.
     */
    private fun shouldSendPeriodicUpdate(): Boolean {
        val ambientCareReceiverEventResponse = (applicationContext as AlarmApplication).getCachedResponse(AmbientCareReceiverEventResponse::class.java)
        return ambientCareReceiverEventResponse == null || BaseDateUtils.getMilliSecondsDiff(ambientCareReceiverEventResponse?.timestamp, BaseDateUtils.getCurrentTimeUtc()) > TimeUnit.MINUTES.toMillis(5)
    }

    /**
     * Builds the periodic job with a 15-minute period, which is WorkManager's minimum, a 15-second
     * initial delay and a connected-network constraint.
     */
    private fun createWorker(): PeriodicWorkRequest {
        val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        return PeriodicWorkRequest.Builder(
                PeriodicUpdateWorker::class.java,
                15, // repeatInterval (the period cycle)
                TimeUnit.MINUTES)
                .addTag(PeriodicUpdateWorker.TAG)
                .setInitialDelay(15, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .build()
    }

    /**
     * The device is active only when its installation uid equals the primary device key on the
     * first cached care-receiver item.
     */
    fun isCurrentDeviceActive(): Boolean {
        val currentDeviceUid = sessionInfoPreferencesAdapter.installationUid
        val ambientCareReceiverDeviceTokenUid = (applicationContext as AlarmApplication).getCachedResponse(GetCareReceiversListResponse::class.java)?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.ambientPrimaryDeviceKey ?: ""
        return ambientCareReceiverDeviceTokenUid == currentDeviceUid
    }

    /**
     * Starts monitoring first, then syncs permissions using the dashboard's accept flags without
     * forcing, so a request goes out only if something differs from the cache.
     */
    private fun handleDashboardResponse(getDashboardResponse: GetDashboardResponse) {
        startAmbientService()
        val stepsAccept = getDashboardResponse.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.stepsAccept ?: false
        val gpsAccept = getDashboardResponse.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions?.gpsAccept ?: false
        sendPermissionsUpdate(gpsAccept, stepsAccept)
    }
}
