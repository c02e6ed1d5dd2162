/*
 * Builds the state-keyed resource table for gates. The no-argument constructor only sizes the
 * table and sets the accessibility string. The context constructor then fills keys 2, 3 and 0 with
 * an icon, color, label and the closing or opening text.
 */
package com.lorvirio.alarmmobile.android.feature.gates.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * Maps gate state keys to icons, colors and texts. Key 2 is closed, 3 is open and 0 is unknown.
 */
class GateItemResourcesCollection : ItemResourcesCollection {

    /**
     * Without a context this leaves the table sized but with no entries.
     */
    constructor() : super(ITEM_RESOURCES_SIZE, R.string.accessibility_show_gate_options)

    constructor(context: Context) : this() {
        // Each color is looked up once and used in both color slots of its tuple.
        val closedColor = ContextCompat.getColor(context, R.color.lock_locked)
        putResTuple(
            2, ResTuple(
                R.drawable.icn_gate_closed,
                R.drawable.icn_gate_closed,
                closedColor,
                context.getString(R.string.closed),
                closedColor,
                0,
                context.getString(R.string.closing),
                0,
                0
            )
        )

        val openColor = ContextCompat.getColor(context, R.color.lock_unlocked)
        putResTuple(
            3, ResTuple(
                R.drawable.icn_gate_open,
                R.drawable.icn_gate_open,
                openColor,
                context.getString(R.string.open),
                openColor,
                0,
                context.getString(R.string.opening),
                0,
                0
            )
        )

        val unknownColor = ContextCompat.getColor(context, R.color.button_gray)
        putResTuple(
            0, ResTuple(
                R.drawable.icn_gate_closed,
                R.drawable.icn_gate_closed,
                unknownColor,
                context.getString(R.string.unknown),
                unknownColor,
                0,
                null,
                0,
                0
            )
        )
    }

    companion object {
        /**
         * One for each state: closed, open and unknown.
         */
        private const val ITEM_RESOURCES_SIZE = 3
    }
}
