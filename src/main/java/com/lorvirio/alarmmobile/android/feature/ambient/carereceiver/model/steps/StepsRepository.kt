/*
 * Turns the hardware step counter, which counts cumulatively since boot, into a daily total that
 * is saved to preferences and published through one shared StepsEvent. Construction registers the
 * sensor listener when permission allows and seeds the event from the saved record. Each reading
 * adds the rise since the last saved raw value, or the whole raw value if the counter went
 * backwards after a reboot. startOrStopService starts AmbientService only when activity
 * recognition and the dashboard's steps permission are both granted.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.InjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsPersistenceHandler.Companion.MESSAGE_SAVE_STEPS
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.util.concurrent.TimeUnit

/**
 * The largest rise accepted between two readings. A larger rise counts as zero steps.
 */
private const val STEPS_LIMIT = 60000

class StepsRepository(
    private val alarmApplication: AlarmApplication,
    private val injectorUtils: InjectorUtils = InjectorUtils()
) : SensorEventListener {

    private val sensorManager: SensorManager = injectorUtils.provideSensorManager(alarmApplication.context)
    /**
     * Stays null until attachListener succeeds, and acts as the guard against registering the
     * listener twice.
     */
    private var sensor: Sensor? = null
    private val ambientPreferencesAdapter: AmbientPreferencesAdapter = injectorUtils.provideAmbientPreferencesAdapter(alarmApplication.context)
    private val stepsPersistenceHandler = injectorUtils.provideStepsPersistenceHandler(ambientPreferencesAdapter)
    private val utils = injectorUtils.provideUtils()
    /**
     * Holds -1 steps until attachListener or a sensor reading sets a real count.
     */
    private val stepsEvent = StepsEvent(-1, utils.getCurrentTime())
    val lastStepsEvent: StepsEvent
        get() {
            // At day rollover the shared event is reset in place, and observers are not notified.
            if (!utils.isToday(stepsEvent.dateMs)) {
                stepsEvent.dateMs = utils.getCurrentTime()
                stepsEvent.steps = 0
            }
            return stepsEvent
        }

    init {
        attachListener()
    }

    fun startOrStopService() {
        val response = alarmApplication.getCachedResponse(GetDashboardResponse::class.java)
        val permissions = response?.ambientCareReceiverItems?.firstOrNull()?.ambientCareReceiverPermissions
        // Both the runtime permission and the cached dashboard permission are needed. A missing
        // response or item stops the service.
        if (utils.hasActivityRecognitionPermission(alarmApplication.context) && permissions != null && permissions.stepsAccept) {
            startService()
        } else {
            stopService()
        }
    }

    private fun startService() {
        // Retried here so that a permission granted after construction still registers the
        // listener.
        attachListener()
        val stepCounterServiceIntent = injectorUtils.provideStepCounterServiceIntent(alarmApplication.context)
        // On Oreo and later, startForegroundService requires the service to call startForeground
        // soon after, which AmbientService does in onStartCommand.
        if (utils.isVersionAtLeastOreo()) {
            alarmApplication.context.startForegroundService(stepCounterServiceIntent)
        } else {
            alarmApplication.context.startService(stepCounterServiceIntent)
        }
    }

    fun stopService() {
        alarmApplication.context.stopService(injectorUtils.provideStepCounterServiceIntent(alarmApplication.context))
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val sensorEventWrapper = injectorUtils.provideSensorEventWrapper(event)
        if (sensorEventWrapper.isStepCounterEvent() && sensorEventWrapper.hasSteps()) {
            val prefsStepsRecord = ambientPreferencesAdapter.getStepsRecord()
            val steps = sensorEventWrapper.getSteps()
            val newTimestamp = utils.getCurrentTime()
            val newSteps = when {
                // Example: the saved record has sensorValue 1000 and stepsValue 200. A reading of
                // 1050 gives 250; a reading of 30 after a reboot gives 230; a rise of 70000 leaves
                // 200. With no record from today, the result is 0 and this reading becomes the
                // day's baseline.
                prefsStepsRecord != null && utils.isToday(prefsStepsRecord.timestampMs) -> {
                    // a record from today already exists
                    if (prefsStepsRecord.sensorValue > steps) {
                        // device was rebooted, add new steps
                        prefsStepsRecord.stepsValue + steps
                    } else {
                        prefsStepsRecord.stepsValue + validateSteps(steps - prefsStepsRecord.sensorValue)
                        // device wasn't rebooted, add only last jump of steps
                    }
                }
                else -> 0
            }
            val stepsRecord = injectorUtils.provideSharedPreferenceStepsRecord(steps, newSteps, newTimestamp)
            // Within the same day, saves are debounced so the record is written 5 seconds after
            // the last reading. A new day's baseline is written at once, and any pending older
            // save is cancelled.
            if (prefsStepsRecord != null && utils.isToday(prefsStepsRecord.timestampMs)) {
                stepsPersistenceHandler.removeMessages(MESSAGE_SAVE_STEPS)
                val message = stepsPersistenceHandler.obtainMessage(MESSAGE_SAVE_STEPS, stepsRecord)
                stepsPersistenceHandler.sendMessageDelayed(message, TimeUnit.SECONDS.toMillis(5))
            } else {
                stepsPersistenceHandler.removeMessages(MESSAGE_SAVE_STEPS)
                ambientPreferencesAdapter.saveStepsRecord(stepsRecord)
            }
            // The new total is published right away, even while its save is still pending.
            updateSteps(stepsRecord.stepsValue, stepsRecord.timestampMs)
        }
    }

    private fun validateSteps(steps: Int): Int {
        return if (steps > STEPS_LIMIT) {
            0
        } else {
            steps
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        BaseLogger.d("AMBIENT: Accuracy changed: $accuracy")
    }

    private fun attachListener() {
        // If getDefaultSensor returns null, sensor stays null and the next call tries again.
        if (sensor == null) {
            if (utils.hasActivityRecognitionPermission(alarmApplication.context)) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI)
                val stepsRecord = ambientPreferencesAdapter.getStepsRecord()
                if (stepsRecord != null && utils.isToday(stepsRecord.timestampMs)) {
                    updateSteps(stepsRecord.stepsValue, stepsRecord.timestampMs)
                } else {
                    updateSteps(0, utils.getCurrentTime())
                }
            }
        }
    }

    private fun updateSteps(steps: Int, dateMs: Long) {
        val event = lastStepsEvent
        event.steps = steps
        event.dateMs = dateMs
        // Observers are notified even when the values have not changed.
        event.forceNotifyObservers()
    }

}
