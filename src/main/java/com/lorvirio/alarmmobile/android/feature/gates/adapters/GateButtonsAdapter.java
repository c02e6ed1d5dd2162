/*
 * Supplies the gates screen's button bar with its resource table and the two control ids it shows.
 * The constructor passes the context, widget, click listener and write permission to the base
 * adapter unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.gates.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.gates.util.GateButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

/**
 * The open (position 0) and close (position 1) buttons of the gates screen. An open gate (state 3)
 * disables open and a closed one (state 2) disables close.
 */
public class GateButtonsAdapter extends ButtonsAdapter {

    public GateButtonsAdapter(final Context context, final CommandButtonsView buttonsWidget,
                              final CommandControlActionListener<CommandButton> buttonClickListener, final boolean hasWritePermission) {
        super(context, buttonsWidget, buttonClickListener, hasWritePermission);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(final Context context) {
        // A new collection is built from the context on each call; its indices 0 and 1 line up
        // with the ids below.
        return new GateButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        // Ids 0 and 1 pick the open and close entries of the resource collection, so a new button
        // needs an entry at the same index there.
        return new int[]{0, 1};
    }
}
