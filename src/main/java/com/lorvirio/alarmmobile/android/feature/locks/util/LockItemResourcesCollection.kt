/*
 * Maps lock state keys to the icon pair, color, label and in-progress text used to draw a lock
 * item. The context constructor resolves colors and strings once and registers four entries
 * through putResTuple. The no-argument constructor only sets up the base collection.
 */
package com.lorvirio.alarmmobile.android.feature.locks.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

class LockItemResourcesCollection : ItemResourcesCollection {

    internal constructor() : super(4, R.string.accessibility_show_lock_options)

    constructor(context: Context) : this() {
        // Colors are resolved through ContextCompat here, so each tuple holds final color ints
        // rather than resource ids.
        val lockedColor = ContextCompat.getColor(context, R.color.lock_locked)
        val unlockedColor = ContextCompat.getColor(context, R.color.lock_unlocked)
        val unknownColor = ContextCompat.getColor(context, R.color.button_gray)

        val lockedString = context.getString(R.string.locked)
        val unlockedString = context.getString(R.string.unlocked)
        val unknownString = context.getString(R.string.unknown)

        val lockingString = context.getString(R.string.locking)
        val unlockingString = context.getString(R.string.unlocking)

        // This tuple is built once and registered under two keys, so both keys render the same
        // unlocked icon, color and texts.
        val unlockedResTuple = ResTuple(
            R.drawable.icn_lock_unlocked, R.drawable.icn_lock_unlocked_hd_alias,
            unlockedColor, unlockedString,
            unlockedColor, subText = unlockingString
        )

        // Keys are the lock states: locked, unlocked, split bolt and unknown
        putResTuple(
            2, ResTuple(
                R.drawable.icn_lock_locked, R.drawable.icn_lock_locked_hd_alias,
                lockedColor, lockedString,
                lockedColor, subText = lockingString
            )
        )
        putResTuple(
            3,
            unlockedResTuple
        )
        putResTuple(
            1000000,
            unlockedResTuple
        )
        // The unknown entry has no subText, unlike the locked and unlocked entries, which carry
        // their locking and unlocking texts.
        putResTuple(
            0,
            ResTuple(
                R.drawable.icn_lock_unknown, R.drawable.icn_lock_unknown_hd_alias,
                unknownColor, unknownString,
                unknownColor
            )
        )
    }
}
