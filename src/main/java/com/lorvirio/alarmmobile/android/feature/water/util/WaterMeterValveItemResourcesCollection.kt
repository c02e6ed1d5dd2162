/*
 * Builds the water valve lookup table of icons, colors and texts for the status keys 0, 2, 3 and
 * 13. All values are read from the context once, at construction. Unknown and offline share the
 * same icons and colour and differ only in text. Closed and open add an in-progress subText.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * The 4 given to the base class equals the number of entries put, even though their keys go up to
 * 13.
 */
class WaterMeterValveItemResourcesCollection(context: Context):
        ItemResourcesCollection(
                4,
                R.string.accessibility_show_water_options)
{
    init
    {
        // Closed and open each resolve one resource twice, so the two colour positions of those
        // entries always match.
        val covClN = ContextCompat.getColor(context, R.color.water_valve_closed)
        val covClHd = ContextCompat.getColor(context, R.color.water_valve_closed)
        val covOpN = ContextCompat.getColor(context, R.color.water_valve_open)
        val covOpHd = ContextCompat.getColor(context, R.color.water_valve_open)
        // A single value fills both colour positions for key 0 and for key 13.
        val covNA = ContextCompat.getColor(context, R.color.water_valve_unknown)
        val textCl = context.getString(R.string.closed)
        val textOP = context.getString(R.string.open)
        val textUnknown = context.getString(R.string.unknown)
        // These in-progress texts are passed as subText: closing goes with closed and opening
        // goes with open. The unknown and offline entries carry none.
        val textClg = context.getString(R.string.closing)
        val textOpg = context.getString(R.string.opening)
        // Key 13 differs from key 0 only by this text.
        val textOffline = context.getString(R.string.water_valve_offline)

        // Closed
        putResTuple(2,
                ResTuple(R.drawable.icn_water_valve_closed,
                        R.drawable.icn_water_valve_closed_hd,
                        covClN,
                        textCl,
                        covClHd,
                        subText = textClg))

        // Open
        putResTuple(3,
                ResTuple(R.drawable.icn_water_valve_open,
                        R.drawable.icn_water_valve_open_hd,
                        covOpN,
                        textOP,
                        covOpHd,
                        subText = textOpg))

        // Unknown
        putResTuple(0, ResTuple(
                R.drawable.icn_water_valve_unknown,
                R.drawable.icn_water_valve_unknown_hd,
                covNA,
                textUnknown,
                covNA))
        // Offline
        putResTuple(13, ResTuple(
                R.drawable.icn_water_valve_unknown,
                R.drawable.icn_water_valve_unknown_hd,
                covNA,
                textOffline,
                covNA))
    }
}
