/*
 * Keeps a single mutable BatteryEvent up to date. It is refreshed on demand by reading the sticky
 * battery-changed intent, or by registering this object as a receiver for battery broadcasts. On
 * each broadcast it re-reads the level, picks a status code, updates the cached event and pushes
 * it to AmbientManager as a battery-triggered update. A flag guards registration, so repeated
 * enable or disable calls do nothing extra. The same instance is both returned to callers and sent
 * in updates, so earlier references see later changes.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject.AmbientEventTriggerMethodEnum
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientCareReceiverUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.InjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager

/**
 * Repository to manage maintaining a cache of most recently seen [BatteryEvent].
 */
class BatteryRepository(
        private val context: Context,
        private val ambientManager: AmbientManager,
        private val injectorUtils: InjectorUtils = InjectorUtils()
) : BroadcastReceiver() {

    private val utils: AmbientCareReceiverUtils = injectorUtils.provideUtils()

    /**
     * Starts with level -1 and status 0 until the first refresh or broadcast.
     */
    private val currentBatteryState = BatteryEvent(-1, 0, utils.getCurrentTime())

    private var monitorEnabled = false

    /**
     * Every read queries the OS before returning the shared cached instance.
     */
    val refreshedBatteryState: BatteryEvent
        get() {
            refreshBatteryState()
            return this.currentBatteryState
        }

    private fun refreshBatteryState() {
        // Gets the battery level information from the OS on demand.
        val batteryFilter = injectorUtils.provideBatteryStateGetIntentFilter()
        // Registering with a null receiver only returns the current sticky intent and registers
        // nothing. If it returns null, level and status fall back to -1, and a status of -1 maps
        // to 0.
        val batteryIntent = context.registerReceiver(null, batteryFilter)
        val batteryStatus = mapAndroidBatteryStatusToAmbientStatus(batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1)
        updateBatteryState(batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1, batteryStatus)
    }

    fun enableBatteryMonitoring() {
        if (!monitorEnabled) {
            monitorEnabled = true
            // The flag prevents double registration. Each enable must be matched by a disable
            // before the context goes away.
            context.registerReceiver(this, injectorUtils.provideBatteryMonitoringIntentFilter())
        }
    }

    fun disableBatteryMonitoring() {
        if (monitorEnabled) {
            monitorEnabled = false
            context.unregisterReceiver(this)
        }
    }

    private fun updateBatteryState(batteryLevel: Int, batteryState: Int) {
        currentBatteryState.batteryLevel = batteryLevel
        currentBatteryState.batteryState = batteryState
        currentBatteryState.batteryTimestamp = utils.getCurrentTime()
    }

    /**
     * Maps the Android system BatteryManager values into our own Battery statuses.
     */
    private fun mapAndroidBatteryStatusToAmbientStatus(androidBatteryStatus: Int?): Int {
        // Charging gives 2, while discharging, not charging and full give 4. Anything else gives
        // 0, including unknown, -1 or null. onReceive adds 1 and 3 for power connect and
        // disconnect.
        return when (androidBatteryStatus) {
            BatteryManager.BATTERY_STATUS_CHARGING -> 2

            BatteryManager.BATTERY_STATUS_DISCHARGING,
            BatteryManager.BATTERY_STATUS_NOT_CHARGING,
            BatteryManager.BATTERY_STATUS_FULL -> 4

            else -> 0
        }
    }

    /**
     * Processes changes in the Android system BatteryManager values.
     */
    override fun onReceive(context: Context?, intent: Intent) {
        // Gets the battery level information from the OS on battery change broadcast.
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // The level is read from the sticky battery-changed intent rather than the received
        // intent, so it comes from the latest battery data whichever action arrived.
        val batteryIntent = this.context.registerReceiver(null, batteryFilter)
        val batteryLevel: Int = batteryIntent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1

        // For example, ACTION_POWER_CONNECTED yields 1 whatever the charging status reports. Any
        // other action maps the sticky status, where a missing intent becomes 0.
        val batteryState = when (intent.action) {
            Intent.ACTION_POWER_CONNECTED -> 1
            Intent.ACTION_POWER_DISCONNECTED -> 3

            else -> mapAndroidBatteryStatusToAmbientStatus(batteryIntent?.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN))
        }

        updateBatteryState(batteryLevel, batteryState)
        // Sends the shared cached instance, not a copy.
        ambientManager.sendUpdateEvent(batteryEvent = currentBatteryState, aetme = AmbientEventTriggerMethodEnum.Battery)
    }
}
