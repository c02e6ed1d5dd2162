/*
 * Turns a battery percentage and a charging state into a progress-bar model for the ambient
 * battery tile, with a tint and icon chosen by charge band. The one method keeps no state and
 * builds a new model on every call.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.bussinessobject.AmbientProgressBarModel
import com.sectoralarm.sectoradc.R

object AmbientBatteryTileHelper {
    fun getProgressBarModel(percentage: Int, chargingState: Int): AmbientProgressBarModel {

        val model = AmbientProgressBarModel(maxValue = 100, currentValue = percentage, shouldShowPercentage = true)
        // Charging states 1 and 2 take precedence over the level bands: the blue charging icon is
        // used at any percentage, and currentValue keeps the raw value without clamping.
        if (chargingState == 1 || chargingState == 2) {
            model.iconColorResId = R.color.adc_accent_blue
            model.iconResId = R.drawable.icn_battery_charging
        } else {
            //  Not charging
            if (percentage <= 0) {
                model.currentValue = 0 /** Handles possible negative value */
                model.iconColorResId = R.color.ambient_circle_red_color
                model.iconResId = R.drawable.icn_battery_empty
            } else if (percentage in 1..20) {
                model.iconColorResId = R.color.ambient_circle_red_color
                model.iconResId = R.drawable.icn_battery_10_percent
            } else if (percentage in 21..59) {
                model.iconColorResId = R.color.ambient_circle_yellow_color
                model.iconResId = R.drawable.icn_battery_40_percent
            } else if (percentage in 60..99) {
                model.iconColorResId = R.color.ambient_circle_green_color
                model.iconResId = R.drawable.icn_battery_80_percent
            } else if (percentage == 100) {
                model.iconColorResId = R.color.ambient_circle_green_color
                model.iconResId = R.drawable.icn_battery_full
            }
        }
        return model
    }
}
