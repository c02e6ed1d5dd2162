/*
 * Turns a step count, a daily target and an offline flag into the AmbientActivityTileModel that
 * drives the activity tile's summary text, icon and progress bar. The first matching branch of the
 * when wins, and when none matches, the model keeps its default values.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.view.View
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject.AmbientActivityTileModel
import com.sectoralarm.sectoradc.R

object AmbientActivityTileHelper {

    /**
     * Get AmbientActivityTileModel model used to set up the progress bar of the Ambient Activity tile.
     */
    fun getAmbientProgressBarModel(currentSteps: Int, stepsTarget: Int, wasOffline: Boolean): AmbientActivityTileModel {
        val ambientActivityTileModel = AmbientActivityTileModel()
        when {
            // && binds tighter than ||, so this matches 0 steps while offline, or any count other
            // than -1 while not offline. For example, 500 steps with wasOffline false lands here,
            // not in the branches below.
            currentSteps == 0 && wasOffline || (currentSteps != -1 && !wasOffline) -> {
                ambientActivityTileModel.stepsSummaryTextResId = R.string.ambient_no_activity
                ambientActivityTileModel.stepsSummaryIconVisibility = View.GONE
                ambientActivityTileModel.progressBarModelIconColorResId = R.color.black_60
            }
            (1 until stepsTarget).contains(currentSteps) -> {
                ambientActivityTileModel.stepsSummaryIconRotation = 180F
                ambientActivityTileModel.stepsSummaryTextResId = R.string.ambient_below_daily_average
                ambientActivityTileModel.stepsSummaryIconVisibility = View.VISIBLE
                ambientActivityTileModel.stepsSummaryIconColorResId = R.color.adc_accent_blue
                ambientActivityTileModel.progressBarModelCurrentValue = currentSteps
                ambientActivityTileModel.progressBarModelIconColorResId = R.color.adc_accent_blue
            }
            (currentSteps > stepsTarget) -> {
                ambientActivityTileModel.stepsSummaryTextResId = R.string.ambient_above_daily_average
                ambientActivityTileModel.stepsSummaryIconVisibility = View.VISIBLE
                ambientActivityTileModel.stepsSummaryIconColorResId = R.color.ambient_circle_green_color
                ambientActivityTileModel.progressBarModelCurrentValue = currentSteps
                ambientActivityTileModel.progressBarModelIconColorResId = R.color.ambient_circle_green_color
            }
        }
        return ambientActivityTileModel
    }
}
