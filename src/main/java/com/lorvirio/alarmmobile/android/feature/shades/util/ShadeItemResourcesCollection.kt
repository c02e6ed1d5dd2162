/*
 * Fills an ItemResourcesCollection with the icon, color, label and button backgrounds for each
 * shade state. Colors and strings are resolved from the Context once, at construction.
 */
package com.lorvirio.alarmmobile.android.feature.shades.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * Shade resources keyed by shade state: 0 unknown, 2 closed, 3 open. The background is used for
 * the button of the current state, the secondary background when the other state's button is
 * shown.
 */
class ShadeItemResourcesCollection : ItemResourcesCollection {

    /**
     * Creates the collection with no tuples; only the Context constructor below adds any.
     */
    internal constructor() : super(4)

    /**
     * Three tuples are stored, for states 3, 2 and 0; no tuple is put for state 1.
     */
    constructor(context: Context) : this() {
        val openColor = ContextCompat.getColor(context, R.color.shade_open)
        val closedColor = ContextCompat.getColor(context, R.color.shade_closed)
        val unknownColor = ContextCompat.getColor(context, R.color.button_gray)

        // Open state: the same icon fills both icon slots and openColor fills both color slots.
        putResTuple(
            3, ResTuple(
                R.drawable.icn_shades_open, R.drawable.icn_shades_open,
                openColor, context.getString(R.string.open),
                openColor,
                background = R.drawable.background_shades_open_button_pressed,
                secondaryBackground = R.drawable.background_lights_on_button
            )
        )
        putResTuple(
            2, ResTuple(
                R.drawable.icn_shades_closed, R.drawable.icn_shades_closed,
                closedColor, context.getString(R.string.close),
                closedColor,
                background = R.drawable.background_lights_off_button_pressed,
                secondaryBackground = R.drawable.background_lights_off_button
            )
        )
        // Unknown state shows the closed icon in gray and passes no backgrounds, so ResTuple's own
        // default values for them apply.
        putResTuple(
            0, ResTuple(
                R.drawable.icn_shades_closed, R.drawable.icn_shades_closed,
                unknownColor, context.getString(R.string.unknown),
                unknownColor
            )
        )
    }
}
