/*
 * Builds the water sensor lookup table of icons, colors and texts for the status keys 0, 2, 3 and
 * 13. These are the same keys as the valve table. Everything is read from the context once, at
 * construction. Each entry repeats one drawable in both drawable positions.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * The 4 passed to the base class matches the four entries put, whose keys are 0, 2, 3 and 13.
 */
open class WaterSensorItemResourcesCollection(context: Context):
    ItemResourcesCollection(
            4,
            R.string.accessibility_show_water_options)
{
    init
    {
        // Each colour pair resolves a single resource, so the two colour positions of dry and wet
        // are equal.
        val covDryN = ContextCompat.getColor(context, R.color.water_sensor_dry)
        val covDryHd = ContextCompat.getColor(context, R.color.water_sensor_dry)
        val covWtN = ContextCompat.getColor(context, R.color.water_sensor_wet)
        val covWtHd = ContextCompat.getColor(context, R.color.water_sensor_wet)
        // Fills both colour positions for key 0 and for key 13.
        val covNA = ContextCompat.getColor(context, R.color.water_sensor_unknown)
        val textDy = context.getString(R.string.water_sensor_status_dry)
        // The wet entry, key 3, shows this active-status text with the generic warning icon.
        val textWt = context.getString(R.string.water_sensor_status_active)
        val textNA = context.getString(R.string.unknown)
        // Key 13 reuses the unknown icon and colour of key 0, so only this text marks a sensor as
        // offline.
        val textOffline = context.getString(R.string.water_sensor_offline)

        // Dry
        putResTuple(2,
                ResTuple(R.drawable.icn_water_sensor_dry,
                        R.drawable.icn_water_sensor_dry,
                        covDryN,
                        textDy,
                        covDryHd))

        // Wet
        putResTuple(3,
                ResTuple(R.drawable.icn_warning,
                        R.drawable.icn_warning,
                        covWtN,
                        textWt,
                        covWtHd))

        // Unknown
        putResTuple(0, ResTuple(
                R.drawable.icn_water_sensor_unknown,
                R.drawable.icn_water_sensor_unknown,
                covNA,
                textNA,
                covNA))

        // Offline
        putResTuple(13, ResTuple(
                R.drawable.icn_water_sensor_unknown,
                R.drawable.icn_water_sensor_unknown,
                covNA,
                textOffline,
                covNA))
    }
}
