/*
 * Maps each state of the doorbell lights button to its icon, color and status text. The context
 * constructor resolves all of them once through ContextCompat and the context's strings, and
 * stores each set under its state value for later lookups by state.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.wrapper

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * The lights button of the doorbell call screen, by the state of its lights: 3 some on, 2 all off,
 * 0 unknown.
 */
class DoorbellLightGroupResourcesCollection : ItemResourcesCollection {

    constructor() : super(3)

    /**
     * Adds a tuple for each of the three states; the no-argument constructor adds none.
     */
    constructor(context: Context) : this() {
        val onColor = ContextCompat.getColor(context, R.color.lights_on)
        // Each tuple repeats one drawable in both drawable slots and one color in both color
        // slots, so the button looks the same whichever slot is read.
        putResTuple(STATE_ON, ResTuple(R.drawable.icn_light_on, R.drawable.icn_light_on,
            onColor, context.getString(R.string.light_status_on), onColor))

        val offColor = ContextCompat.getColor(context, R.color.dark_gray)
        putResTuple(STATE_OFF, ResTuple(R.drawable.icn_light_off, R.drawable.icn_light_off,
            offColor, context.getString(R.string.light_status_off), offColor))

        val unknownColor = ContextCompat.getColor(context, R.color.button_gray)
        putResTuple(STATE_UNKNOWN, ResTuple(R.drawable.icn_light, R.drawable.icn_light,
            unknownColor, context.getString(R.string.unknown), unknownColor))
    }

    /**
     * No state 1 exists here; only 0, 2 and 3 get resources.
     */
    companion object {
        const val STATE_UNKNOWN = 0
        const val STATE_OFF = 2
        const val STATE_ON = 3
    }
}
