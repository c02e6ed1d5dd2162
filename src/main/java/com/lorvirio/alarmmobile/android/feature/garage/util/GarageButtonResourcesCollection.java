/*
 * Fills a two-slot button resource table for garage controls, with slot 0 for opening and slot 1
 * for closing. Colors and label text are resolved from the given Context once, at construction.
 * Each slot pairs an icon and its alternate drawable with enabled and disabled colors for both the
 * button and its text.
 */
package com.lorvirio.alarmmobile.android.feature.garage.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;
import com.sectoralarm.sectoradc.R;

public class GarageButtonResourcesCollection extends ButtonResourceCollection {
    public GarageButtonResourcesCollection(Context c) {
        // The capacity of 2 matches the two slots filled below. Slot 0 is open and slot 1 is
        // close, the same order as GarageViewHolder's button ids.
        super(2);
        // buttons for opening
        putResTuple(0, new CommandControlResTuple(R.drawable.icn_garage_open,
                R.drawable.icn_garage_open_hd_alias,
                c.getResources().getColor(R.color.garage_open),
                c.getResources().getColor(R.color.garage_disabled_color),
                c.getResources().getString(R.string.open),
                0,
                c.getResources().getColor(R.color.garage_button_open_text_color),
                c.getResources().getColor(R.color.garage_button_disabled_text_color)));

        //buttons for closing
        putResTuple(1, new CommandControlResTuple(R.drawable.icn_garage_closed,
                R.drawable.icn_garage_closed_hd_alias,
                c.getResources().getColor(R.color.garage_closed),
                c.getResources().getColor(R.color.garage_disabled_color),
                c.getResources().getString(R.string.close),
                2,
                c.getResources().getColor(R.color.garage_button_closed_text_color),
                c.getResources().getColor(R.color.garage_button_disabled_text_color)));

    }
}
