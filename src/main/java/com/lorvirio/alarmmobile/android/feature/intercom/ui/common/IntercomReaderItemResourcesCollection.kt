/*
 * Builds the icon, color and text for each reader state code the intercom presentables report: 2,
 * the buzzing state 3523, and 0. In each ResTuple, one color fills both color slots.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.common

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * Maps intercom reader states to icons, colors and texts: 2 locked, 3523 buzzing, 0 unknown.
 */
class IntercomReaderItemResourcesCollection : ItemResourcesCollection {

    /**
     * Leaves the collection empty; only the context constructor fills it.
     */
    constructor() : super(3)

    constructor(context: Context) : this() {
        val lockedColor = ContextCompat.getColor(context, R.color.reader_locked)
        putResTuple(2, ResTuple(R.drawable.icn_user_control_closed, R.drawable.icn_user_control_closed_hd_alias,
            lockedColor, context.getString(R.string.locked), lockedColor))

        val buzzingColor = ContextCompat.getColor(context, R.color.reader_unlocked)
        val buzzingText = context.getString(R.string.reader_buzzing)
        // Only the buzzing state sets a sub text here, repeating its main text.
        putResTuple(3523, ResTuple(R.drawable.icn_buzz_open, R.drawable.icn_user_control_buzz_open_hd_alias,
            buzzingColor, buzzingText, buzzingColor, subText = buzzingText))

        val unknownColor = ContextCompat.getColor(context, R.color.button_gray)
        putResTuple(0, ResTuple(R.drawable.icn_user_control_unknown, R.drawable.icn_user_control_unknown_hd_alias,
            unknownColor, context.getString(R.string.unknown), unknownColor))
    }
}
