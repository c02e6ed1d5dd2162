/*
 * Builds the three button-appearance entries for lock commands, reading icons, colors and label
 * text from the given Context's resources once, at construction. Each entry bundles an icon, its
 * hd-alias icon, an enabled and a disabled background color, a label, an integer, and enabled and
 * disabled text colors.
 */
package com.lorvirio.alarmmobile.android.feature.locks.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;
import com.sectoralarm.sectoradc.R;

public class LockButtonResourcesCollection extends ButtonResourceCollection {
    public LockButtonResourcesCollection(Context context) {
        // The count passed up matches the three entries stored at slots 0, 1 and 2 below.
        super(3);

        // Slots 0 and 1 share the unlocked icon and colors and differ only in their label, unlock
        // versus unlatch; both pass 0 as the integer.
        putResTuple(0, new CommandControlResTuple(R.drawable.icn_lock_unlocked, R.drawable.icn_lock_unlocked_hd_alias,
                context.getResources().getColor(R.color.lock_unlocked),
                context.getResources().getColor(R.color.lock_disabled_color),
                context.getResources().getString(R.string.unlock),
                0,
                context.getResources().getColor(R.color.lock_button_unlocked_text_color),
                context.getResources().getColor(R.color.lock_button_disabled_text_color)));

        putResTuple(1, new CommandControlResTuple(R.drawable.icn_lock_unlocked, R.drawable.icn_lock_unlocked_hd_alias,
                context.getResources().getColor(R.color.lock_unlocked),
                context.getResources().getColor(R.color.lock_disabled_color),
                context.getResources().getString(R.string.unlatch),
                0,
                context.getResources().getColor(R.color.lock_button_unlocked_text_color),
                context.getResources().getColor(R.color.lock_button_disabled_text_color)));

        // Slot 2 switches to the locked icon, locked colors and lock label and passes 2; every
        // slot shares the same disabled background and text colors.
        putResTuple(2, new CommandControlResTuple(R.drawable.icn_lock_locked, R.drawable.icn_lock_locked_hd_alias,
                context.getResources().getColor(R.color.lock_locked),
                context.getResources().getColor(R.color.lock_disabled_color),
                context.getResources().getString(R.string.lock),
                2,
                context.getResources().getColor(R.color.lock_button_locked_text_color),
                context.getResources().getColor(R.color.lock_button_disabled_text_color)));
    }
}
