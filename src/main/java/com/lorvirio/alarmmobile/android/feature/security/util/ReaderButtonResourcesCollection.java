/*
 * Sets up three button appearances for a reader control in slots 0, 1 and 2: unlock, buzz-open and
 * lock. Each slot holds two drawables, an active and a disabled colour, a label string, its slot
 * number, and two text colours, all read from the context's resources.
 */
package com.lorvirio.alarmmobile.android.feature.security.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;
import com.sectoralarm.sectoradc.R;

public class ReaderButtonResourcesCollection extends ButtonResourceCollection {
    public ReaderButtonResourcesCollection(Context context) {
        // The 3 passed up matches the three slots filled below, and each slot index equals the
        // integer given as the sixth argument of its tuple (0, 1, 2), so index and that value stay
        // aligned.
        super(3);
        // Colours and strings are resolved to plain values once here, so a later theme or locale
        // change shows only in a newly built collection.
        putResTuple(0, new CommandControlResTuple(R.drawable.icn_user_control_open, R.drawable.icn_user_control_open_hd_alias,
                context.getResources().getColor(R.color.reader_unlocked), context.getResources().getColor(R.color.reader_disabled_color),
                context.getResources().getString(R.string.reader_unlock), 0, context.getResources().getColor(R.color.reader_button_unlocked_text_color),
                context.getResources().getColor(R.color.reader_button_disabled_text_color)));

        putResTuple(1, new CommandControlResTuple(R.drawable.icn_buzz_open, R.drawable.icn_user_control_buzz_open_hd_alias,
                context.getResources().getColor(R.color.reader_buzz_open), context.getResources().getColor(R.color.reader_disabled_color),
                context.getResources().getString(R.string.reader_buzz_open), 1, context.getResources().getColor(R.color.reader_button_buzz_open_text_color),
                context.getResources().getColor(R.color.reader_button_disabled_text_color)));

        putResTuple(2, new CommandControlResTuple(R.drawable.icn_user_control_closed, R.drawable.icn_user_control_closed_hd_alias,
                context.getResources().getColor(R.color.reader_locked), context.getResources().getColor(R.color.reader_disabled_color),
                context.getResources().getString(R.string.reader_lock), 2, context.getResources().getColor(R.color.reader_button_locked_text_color),
                context.getResources().getColor(R.color.reader_button_disabled_text_color)));
    }
}
