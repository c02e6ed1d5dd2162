/*
 * Builds a lookup of display resources for each thermostat mode: small icons, a fill colour, a
 * button label and a large image. The no-argument constructor only sizes the base collection, and
 * the Context constructor then fills it. Colours and strings are resolved through the Context
 * once, at construction, so each tuple holds ready values for those next to drawable ids.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.ui.view

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

class ThermostatItemResourceCollection : ItemResourcesCollection {

    /**
     * Passes 5 to the base collection, matching the five mode keys, 0 to 4, that the Context
     * constructor registers.
     */
    constructor() : super(5)

    // Keys are the thermostat mode values: 0 off, 1 heat, 2 cool, 3 auto, 4 emergency heat
    constructor(context: Context) : this() {
        // Heat and emergency heat share the heat fill colour and the large image; only their icons
        // and button texts differ.
        putResTuple(1,
            ResTuple(
                imageDefault = R.drawable.icn_heat,
                imageContinuous = R.drawable.icn_heat,
                fillColor = ContextCompat.getColor(context, R.color.thermostat_heat),
                buttonText = context.getString(R.string.heat),
                largeImage = R.drawable.adt_icn_thermostat_heat_hd
            ))
        putResTuple(4,
            ResTuple(
                imageDefault = R.drawable.icn_heat_emergency,
                imageContinuous = R.drawable.icn_heat_emergency,
                fillColor = ContextCompat.getColor(context, R.color.thermostat_heat),
                buttonText = context.getString(R.string.heat_emer),
                largeImage = R.drawable.adt_icn_thermostat_heat_hd
            ))
        putResTuple(3,
            ResTuple(
                imageDefault = R.drawable.icn_auto_c,
                imageContinuous = R.drawable.icn_auto_c,
                fillColor = ContextCompat.getColor(context, R.color.thermostat_auto),
                buttonText = context.getString(R.string.auto),
                largeImage = R.drawable.adt_icn_thermostat_auto_hd
            ))
        putResTuple(2,
            ResTuple(
                imageDefault = R.drawable.icn_cool,
                imageContinuous = R.drawable.icn_cool,
                fillColor = ContextCompat.getColor(context, R.color.thermostat_cool),
                buttonText = context.getString(R.string.cool),
                largeImage = R.drawable.adt_icn_thermostat_cool_hd
            ))
        // Off uses a white fill and the generic thermostat icon; its arguments are named, so the
        // moved fillColor argument has no effect.
        putResTuple(0,
            ResTuple(
                imageDefault = R.drawable.icn_thermostat,
                fillColor = ContextCompat.getColor(context, R.color.white),
                imageContinuous = R.drawable.icn_thermostat,
                buttonText = context.getString(R.string.off),
                largeImage = R.drawable.adt_icn_thermostat_off_hd
            ))
    }
}
