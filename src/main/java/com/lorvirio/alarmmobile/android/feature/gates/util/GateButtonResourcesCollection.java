/*
 * Fills a two-slot button resource table for the gates screen from the context's resources. Each
 * entry pairs one gate icon, used twice, with a label, a control type and its colors alongside
 * button_gray.
 */
package com.lorvirio.alarmmobile.android.feature.gates.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;
import com.sectoralarm.sectoradc.R;

/**
 * The gate screen's command buttons: index 0 opens (control type 0), index 1 closes (control
 * type 2).
 */
public class GateButtonResourcesCollection extends ButtonResourceCollection {
    public GateButtonResourcesCollection(Context c) {
        // The size 2 matches the two control ids, 0 and 1, that GateButtonsAdapter asks for.
        super(2);
        putResTuple(0, new CommandControlResTuple(R.drawable.icn_gate_open,
                R.drawable.icn_gate_open,
                c.getResources().getColor(R.color.lock_unlocked),
                c.getResources().getColor(R.color.button_gray),
                c.getResources().getString(R.string.open),
                0,
                c.getResources().getColor(R.color.lock_unlocked),
                c.getResources().getColor(R.color.button_gray)));

        // Close uses lock_locked where open uses lock_unlocked, and its control type 2 differs
        // from its index 1.
        putResTuple(1, new CommandControlResTuple(R.drawable.icn_gate_closed,
                R.drawable.icn_gate_closed,
                c.getResources().getColor(R.color.lock_locked),
                c.getResources().getColor(R.color.button_gray),
                c.getResources().getString(R.string.close),
                2,
                c.getResources().getColor(R.color.lock_locked),
                c.getResources().getColor(R.color.button_gray)));
    }
}
