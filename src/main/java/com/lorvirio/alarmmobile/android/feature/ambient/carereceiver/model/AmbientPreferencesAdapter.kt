/*
 * Stores two preference values through a BasePreferencesAdapter obtained from InjectorUtils:
 * whether to show the welcome screen, and the most recent steps record. The record is written as
 * its toString() text and read back by splitting on "|" into three numeric fields. Loading
 * therefore only succeeds if the saved string form has exactly that pipe-separated shape.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.InjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.SharedPreferenceStepsRecord
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

/**
 * Interface to SharedPreferences.
 */
class AmbientPreferencesAdapter(context: Context,
                                injectorUtils: InjectorUtils = InjectorUtils()) {

    private val basePreferencesAdapter: BasePreferencesAdapter

    init {
        basePreferencesAdapter = injectorUtils.provideBasePreferencesAdapter(context)
    }

    companion object {
        /**
         * The stored key is this string value, so renaming it would orphan records that were saved
         * earlier.
         */
        private const val AMBIENT_LAST_STEP_COUNT = "AMBIENT_LAST_STEPS_RECORD"
        private const val AMBIENT_SHOULD_SHOW_WELCOME_SCREEN = "AMBIENT_SHOULD_SHOW_WELCOME_SCREEN"
    }

    /**
     * Defaults to true until a value has been written.
     */
    var shouldShowWelcomeScreen: Boolean
        get() {
            return basePreferencesAdapter.getBoolean(AMBIENT_SHOULD_SHOW_WELCOME_SCREEN, true)
        }
        set(value) {
            basePreferencesAdapter.putBoolean(AMBIENT_SHOULD_SHOW_WELCOME_SCREEN, value)
        }

    fun saveStepsRecord(stepsRecord: SharedPreferenceStepsRecord) {
        basePreferencesAdapter.putString(AMBIENT_LAST_STEP_COUNT, stepsRecord.toString())
    }

    /**
     * For example, "5|7|1000" gives a record of (5, 7, 1000L). "5|x|1000" logs a warning and
     * returns null. An empty string or a wrong field count returns null without logging.
     */
    private fun stepsRecordFromString(string: String): SharedPreferenceStepsRecord? {
        if (!BaseStringUtils.isNullOrEmpty(string)) {
            val result = string.split("|")
            if (result.size == 3) {
                val eventId = result[0].toIntOrNull()
                val receiverId = result[1].toIntOrNull()
                val lastTime = result[2].toLongOrNull()

                if (eventId != null && receiverId != null && lastTime != null) {
                    return SharedPreferenceStepsRecord(eventId, receiverId, lastTime)
                } else {
                    BaseLogger.w("Invalid SharedPreferenceStepsRecord: $string")
                }
            }
        }
        return null
    }

    fun getStepsRecord(): SharedPreferenceStepsRecord? {
        val string =
                basePreferencesAdapter.getString(AMBIENT_LAST_STEP_COUNT, "")
        // A null from the store is treated like an empty string, which yields null.
        return stepsRecordFromString(string ?: "")
    }
}
