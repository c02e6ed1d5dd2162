/*
 * Builds the objects the ambient care receiver needs: a preferences adapter and the steps
 * persistence handler that uses it, the sensor manager, a steps record, the service intent,
 * battery and power intent filters, and a fused location client with its request. The class holds
 * no state, so its methods can be called in any order. Only the persistence handler depends on
 * another factory result, the adapter from provideAmbientPreferencesAdapter.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.SensorEvent
import android.hardware.SensorManager
import android.os.Looper

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.AmbientService
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.SensorEventWrapper
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.SharedPreferenceStepsRecord
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsPersistenceHandler
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

class InjectorUtils {

    fun provideStepsPersistenceHandler(ambientPreferencesAdapter: AmbientPreferencesAdapter): StepsPersistenceHandler {
        // Binds the handler to the main looper, whatever thread the caller runs on.
        return StepsPersistenceHandler(Looper.getMainLooper(), ambientPreferencesAdapter)
    }

    fun provideAmbientPreferencesAdapter(context: Context): AmbientPreferencesAdapter {
        return AmbientPreferencesAdapter(context)
    }

    fun provideSensorManager(context: Context): SensorManager {
        // The cast assumes the platform returns a SensorManager for SENSOR_SERVICE.
        return context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    fun provideUtils() = AmbientCareReceiverUtils()


    /**
     * A null event is passed through unchanged, so SensorEventWrapper must accept it.
     */
    fun provideSensorEventWrapper(event: SensorEvent?): SensorEventWrapper {
        return SensorEventWrapper(event)
    }

    fun provideSharedPreferenceStepsRecord(rebootCount: Int, reboots: Int, lastDeviceBoot: Long): SharedPreferenceStepsRecord {
        return SharedPreferenceStepsRecord(rebootCount, reboots, lastDeviceBoot)
    }

    fun provideBasePreferencesAdapter(context: Context): BasePreferencesAdapter {
        // MODE_PRIVATE keeps this preferences file readable only by this app.
        return BasePreferencesAdapter(context.getSharedPreferences("AMBIENT_PREFERENCE_KEY", Context.MODE_PRIVATE)
        )
    }

    fun provideStepCounterServiceIntent(context: Context): Intent {
        return Intent(context, AmbientService::class.java)
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering with this filter returns the
     * latest battery status at once.
     */
    fun provideBatteryStateGetIntentFilter(): IntentFilter {
        return IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    }

    fun provideBatteryMonitoringIntentFilter(): IntentFilter {
        // Covers low and recovered battery levels plus charger plug and unplug events.
        val filter = IntentFilter(Intent.ACTION_BATTERY_LOW)

        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)

        return filter
    }

    fun provideLocationProviderClient(appContext: Context): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(appContext)
    }

    fun provideLocationRequest(): LocationRequest {
        // Values are milliseconds: 5 * 60 * 1000 = 300000 is a five-minute fastest interval, and
        // 15 * 60 * 1000 = 900000 is a fifteen-minute normal interval.
        return LocationRequest().setFastestInterval(5 * 60 * 1000)
                .setInterval(15 * 60 * 1000)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
    }
}
