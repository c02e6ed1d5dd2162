/*
 * Summarizes an optional water status device for display. When no device is given it falls back to
 * empty status text, a dry sensor icon and the unknown sensor color, which is resolved once from
 * the context.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.BaseStatusPresentable
import com.sectoralarm.sectoradc.R

open class WaterStatusPresentable(private val item: WaterStatusDevicePresentable?, quantity: Int, context: Context): BaseStatusPresentable() {

    private val defaultIconColor: Int = ContextCompat.getColor(context, R.color.water_sensor_unknown)

    val showWaterStatus: Boolean = (item != null)

    open val status: String
        get() = item?.deviceStatusDescription ?: ""

    /**
     * Computed once at construction, and the plural form follows quantity. An item that is neither
     * a WaterSensorPresentable nor a SumpPumpPresentable, including null, gets an empty string.
     */
    val typeDescription: String = (
            if (item is WaterSensorPresentable) context.resources.getQuantityString(R.plurals.water_sensor, quantity)
            else if (item is SumpPumpPresentable) context.resources.getQuantityString(R.plurals.water_sump_pump, quantity)
            else ""
        )

    val icon: Int
        get() = if (item != null ) item.icon else R.drawable.icn_water_sensor_dry

    val iconColor: Int
        get() = if (item != null) item.deviceStatusColor else defaultIconColor
}
