/*
 * Builds, at construction, the resource tuple shown for each arming state: two drawables, a
 * colour, a label and a second colour, all resolved from the given context. The superclass gets a
 * size of 5 and an accessibility string. putResTuple then fills one slot per state value, so each
 * of the five documented values has an entry. Labels and colours are read once, when the object is
 * created.
 */
package com.lorvirio.alarmmobile.android.feature.security.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum
import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * Partition resources, keyed by the values of [ArmingStateEnum]: unknown (0), disarmed (1),
 * armed stay (2), armed away (3) and armed night (4).
 */
open class ArmingStateItemResourcesCollection(context: Context) :
        ItemResourcesCollection(
                5,
                R.string.accessibility_open_system_options)
{
    init
    {
        // Resolved once and shared between entries. Night reuses stayColor, so the five states use
        // four colours.
        val disarmedColor = ContextCompat.getColor(context, R.color.system_disarmed)
        val stayColor = ContextCompat.getColor(context, R.color.system_armed_stay)
        val awayColor = ContextCompat.getColor(context, R.color.system_armed_away)
        val unknownColor = ContextCompat.getColor(context, R.color.light_gray)

        // Unknown reuses the disarmed icons and is told apart only by the gray colour and its
        // label.
        putResTuple(ArmingStateEnum.UNKNOWN.value, ResTuple(
                R.drawable.icn_system_disarmed,
                R.drawable.icn_system_disarmed_hd_alias,
                unknownColor,
                context.getString(R.string.unknown),
                unknownColor))

        putResTuple(ArmingStateEnum.DISARM.value, ResTuple(
                R.drawable.icn_system_disarmed,
                R.drawable.icn_system_disarmed_hd_alias,
                disarmedColor,
                context.getString(R.string.disarmed),
                disarmedColor))

        // Stay passes the same drawable twice, where disarmed and away pass a second, distinct
        // one.
        putResTuple(ArmingStateEnum.ARM_STAY.value, ResTuple(
                R.drawable.icn_system_armed_stay,
                R.drawable.icn_system_armed_stay,
                stayColor,
                context.getString(R.string.arming_button_arm_stay),
                stayColor))

        putResTuple(ArmingStateEnum.ARM_AWAY.value, ResTuple(
                R.drawable.icn_system_armed_away,
                R.drawable.icn_system_armed_away_hd_alias,
                awayColor,
                context.getString(R.string.arming_button_arm_away),
                awayColor))

        // Night reuses the stay colour and, like stay, passes the same drawable twice.
        putResTuple(ArmingStateEnum.ARM_NIGHT.value, ResTuple(
                R.drawable.icn_system_armed_night,
                R.drawable.icn_system_armed_night,
                stayColor,
                context.getString(R.string.scenes_night_arming),
                stayColor))
    }
}
