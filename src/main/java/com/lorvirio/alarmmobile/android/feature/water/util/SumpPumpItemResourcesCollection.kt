/*
 * Builds the sump pump lookup table of icons, colors and texts, one entry per status index from 0
 * to 6. Every colour and string is resolved from the given context once, in the initializer, so
 * the entries keep the values of that context's resources and configuration. Each entry gets two
 * drawables, a colour, a text and a second colour, in that order. Several states reuse the same
 * colour or text, so editing one shared value changes more than one slot.
 */
package com.lorvirio.alarmmobile.android.feature.water.util

import android.content.Context

import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.android.util.collection.ItemResourcesCollection
import com.lorvirio.alarmmobile.android.util.collection.ResTuple
import com.sectoralarm.sectoradc.R

/**
 * The 7 given to the base class matches the seven slots, 0 through 6, filled in the initializer;
 * adding a state means changing both.
 */
open class SumpPumpItemResourcesCollection(context: Context):
        ItemResourcesCollection(
                7,
                R.string.accessibility_show_water_options)
{
    /**
     * Runs once per instance, so resources are read at construction and never re-read later.
     */
    init
    {
        // Slot 0 uses this one value for both colour positions.
        val covHdNA = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        // Generic unknown text, used only for slot 0; slot 6 has its own offline text.
        val textUnknown = context.getString(R.string.unknown)

        // Idle Issue
        val covIdlConN = ContextCompat.getColor(context, R.color.sump_pump_idle)
        // Both colours of each pair in this block resolve the same resource, so the two colour
        // positions of an entry are always equal.
        val covIdlConHd = ContextCompat.getColor(context, R.color.sump_pump_idle)
        // Used only by slot 1, the idle state.
        val textIdl = context.getString(R.string.water_sump_pump_idle)

        // Normal Issue
        val covNrmConN = ContextCompat.getColor(context, R.color.sump_pump_normal)
        val covNrmConHd = ContextCompat.getColor(context, R.color.sump_pump_normal)
        // Used only by slot 2, the running state.
        val textNrm = context.getString(R.string.sump_pump_alert_normal_operation)

        // Out of specification Issue
        val covYlConN = ContextCompat.getColor(context, R.color.sump_pump_possible_issue)
        val covYlHd = ContextCompat.getColor(context, R.color.sump_pump_possible_issue)
        // Slot 3 pairs this text with the running-critical icons, not with the warning icon used
        // by slot 4.
        val textPossIssue = context.getString(R.string.sump_pump_alert_possible_issue)

        // Critical Issue
        val covCrConN = ContextCompat.getColor(context, R.color.sump_pump_critical)
        val covCrConHd = ContextCompat.getColor(context, R.color.sump_pump_critical)
        // Shared by slots 4 and 5, so a critical issue and a malfunction show the same text and
        // differ only in their icons.
        val textCrtiIssue = context.getString(R.string.sump_pump_alert_critical_issue)

        // Malfunction
        val covMalfConN = ContextCompat.getColor(context, R.color.sump_pump_critical)
        // Malfunction colours come from the same critical resource as slot 4.
        val covMalfConHd = ContextCompat.getColor(context, R.color.sump_pump_critical)

        // Offline
        val covUnknConN = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        val covUnknConHd = ContextCompat.getColor(context, R.color.sump_pump_unknown)
        // Slot 6 reuses the unknown icon and colour of slot 0; only this text tells offline apart
        // from unknown.
        val textUnkn = context.getString(R.string.sump_pump_alert_offline)

        // Unknown
        putResTuple(0, ResTuple(
                R.drawable.icn_sumppump_unknown,
                R.drawable.icn_sumppump_unknown,
                covHdNA,
                textUnknown,
                covHdNA
        ))

        // Idle Normal Operation
        putResTuple(1,
                ResTuple(R.drawable.icn_sumppump_idle,
                        R.drawable.icn_sump_pump_idle_hd,
                        covIdlConN,
                        textIdl,
                        covIdlConHd))


        // Running Normal Operation
        putResTuple(2,
                ResTuple(R.drawable.icn_sumppump_running,
                        R.drawable.icn_sump_pump_running_hd,
                        covNrmConN,
                        textNrm,
                        covNrmConHd))


        // Running Possible Issue
        putResTuple(3,
                ResTuple(R.drawable.icn_sumppump_running_critical,
                        R.drawable.icn_sump_pump_running_critical_hd,
                        covYlConN,
                        textPossIssue,
                        covYlHd))


        // Sump pump critical issue
        putResTuple(4,
                ResTuple(R.drawable.icn_warning,
                        R.drawable.icn_warning_hd,
                        covCrConN,
                        textCrtiIssue,
                        covCrConHd))

        // Sump pump malfunction critical
        putResTuple(5,
                ResTuple(R.drawable.icn_sumppump_critical,
                        R.drawable.icn_sump_pump_critical_hd,
                        covMalfConN,
                        textCrtiIssue,
                        covMalfConHd))

        // Offline
        putResTuple(6, ResTuple(
                R.drawable.icn_sumppump_unknown,
                R.drawable.icn_sumppump_unknown,
                covUnknConN,
                textUnkn,
                covUnknConHd
        ))
    }
}
