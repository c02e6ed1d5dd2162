/*
 * Builds a lookup of display resources for a reader's states. Each entry is a ResTuple holding two
 * drawables, an icon color, a main text, a text color and, for some entries, a sub text, stored
 * with putResTuple under an integer key. The no-arg constructor only passes 4 to the superclass.
 * The Context constructor delegates to it first, then resolves colors and strings from that
 * context and fills the entries for keys 2, 3, 0 and 3523.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

class ReaderItemResourcesCollection: ItemResourcesCollection {

    constructor(): super(4)

    /**
     * Colors and strings are resolved once here, so the stored tuples keep the values for this
     * context's configuration at construction time.
     */
    constructor(context: Context): this() {

        // Locked data
        val iconColor = ContextCompat.getColor(context, R.color.reader_locked)
        val textColor = ContextCompat.getColor(context, R.color.reader_locked)
        val textMain = context.getString(R.string.locked)
        val textSub = context.getString(R.string.locking)
        // The icon and the text use the same color resource, and subText is passed by name after
        // the positional arguments.
        var resTuple = ResTuple(R.drawable.icn_user_control_closed, R.drawable.icn_user_control_closed_hd_alias, iconColor, textMain, textColor, subText = textSub)
        putResTuple(2, resTuple)

        // Unlocked data
        val iconColorU = ContextCompat.getColor(context, R.color.reader_unlocked)
        val textColorU = ContextCompat.getColor(context, R.color.reader_unlocked)
        val textMainU = context.getString(R.string.unlocked)
        val textSubU = context.getString(R.string.unlocking)
        resTuple = ResTuple(R.drawable.icn_user_control_open, R.drawable.icn_user_control_open_hd_alias, iconColorU, textMainU, textColorU, subText = textSubU)
        putResTuple(3, resTuple)

        // Default data
        val iconColorD = ContextCompat.getColor(context, R.color.button_gray)
        val textColorD = ContextCompat.getColor(context, R.color.button_gray)
        val textMainD = context.getString(R.string.unknown)
        resTuple = ResTuple(R.drawable.icn_user_control_unknown, R.drawable.icn_user_control_unknown_hd_alias, iconColorD, textMainD, textColorD)
        // This entry leaves out subText, so it gets whatever default ResTuple declares.
        putResTuple(0, resTuple)

        // Buzzing Data
        val iconColorB = ContextCompat.getColor(context, R.color.reader_unlocked)
        val textColorB = ContextCompat.getColor(context, R.color.reader_unlocked)
        val textMainB = context.getString(R.string.reader_buzzing)
        val textSubB = context.getString(R.string.reader_buzzing)
        // The main text and the sub text both come from one string, so both lines show the same
        // words.
        resTuple = ResTuple(R.drawable.icn_buzz_open, R.drawable.icn_user_control_buzz_open_hd_alias, iconColorB, textMainB, textColorB, subText = textSubB)
        putResTuple(3523, resTuple)

    }
}
