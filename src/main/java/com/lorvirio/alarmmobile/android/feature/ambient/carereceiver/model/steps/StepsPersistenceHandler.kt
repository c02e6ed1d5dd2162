/*
 * Writes step records to preferences on its looper's thread. The repository cancels and re-posts
 * MESSAGE_SAVE_STEPS, so only the latest record is written once readings pause.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientPreferencesAdapter

class StepsPersistenceHandler(
    looper: Looper,
    private val ambientPreferencesAdapter: AmbientPreferencesAdapter?
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MESSAGE_SAVE_STEPS -> {
                // obj must be a SharedPreferenceStepsRecord, or the cast throws. When the adapter
                // is null, the save is dropped.
                ambientPreferencesAdapter?.saveStepsRecord(msg.obj as SharedPreferenceStepsRecord)
            }
        }
    }

    companion object {
        const val MESSAGE_SAVE_STEPS = 1
    }
}
