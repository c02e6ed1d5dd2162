/*
 * Builds the icon, color and text resources used to show a garage door, keyed by integer state
 * codes in an ItemResourcesCollection. The no-argument constructor sets only the size and the
 * accessibility label for the door options. The Context constructor also resolves colors and
 * strings, then stores one ResTuple for each of three states: closed, open and unknown. The
 * closing and opening texts travel inside the closed and open entries, while unknown has none.
 */
package com.lorvirio.alarmmobile.android.feature.garage.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

class GarageDoorItemResourcesCollection : ItemResourcesCollection {

    constructor() : super(ITEM_RESOURCES_SIZE, R.string.accessibility_show_garage_door_options)

    constructor(context: Context) : this() {
        // State code 2 gets the closed entry.
        val closedColor = ContextCompat.getColor(context, R.color.garage_closed)
        // Uses the same color resource as the primary color, so both shades are identical.
        val closedSecondaryColor = ContextCompat.getColor(context, R.color.garage_closed)
        val closedText = context.getString(R.string.closed)
        val closingText = context.getString(R.string.closing)
        // Door state: closed
        putResTuple(
            2, ResTuple(
                R.drawable.icn_garage_closed,
                R.drawable.icn_garage_closed_hd_alias,
                closedColor,
                closedText,
                closedSecondaryColor,
                0,
                closingText,
                0,
                0
            )
        )

        // State code 3 gets the open entry, with the opening text as its transitional text.
        val openColor = ContextCompat.getColor(context, R.color.garage_open)
        val openSecondaryColor = ContextCompat.getColor(context, R.color.garage_open)
        val openText = context.getString(R.string.open)
        val openingText = context.getString(R.string.opening)
        // Door state: open
        putResTuple(
            3, ResTuple(
                R.drawable.icn_garage_open,
                R.drawable.icn_garage_open_hd_alias,
                openColor,
                openText,
                openSecondaryColor,
                0,
                openingText,
                0,
                0
            )
        )

        // State code 0 gets the unknown entry, which passes null where the other states carry a
        // transitional text.
        val unknownColor = ContextCompat.getColor(context, R.color.button_gray)
        val unknownSecondaryColor = ContextCompat.getColor(context, R.color.button_gray)
        val unknownText = context.getString(R.string.unknown)
        // Door state: unknown
        putResTuple(
            0, ResTuple(
                R.drawable.icn_garage_unknown,
                R.drawable.icn_garage_unknown_hd_alias,
                unknownColor,
                unknownText,
                unknownSecondaryColor,
                0,
                null,
                0,
                0
            )
        )
    }

    companion object {
        /**
         * Matches the three entries put by the Context constructor. Codes 0, 2 and 3 are used, so
         * code 1 gets no entry here.
         */
        private const val ITEM_RESOURCES_SIZE = 3
    }
}
