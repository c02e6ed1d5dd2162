package com.lorvirio.alarmmobile.android.feature.garage.adapters;

import android.content.Context;

import com.lorvirio.alarmmobile.android.adapter.ButtonsAdapter;
import com.lorvirio.alarmmobile.android.businessobject.CommandButton;
import com.lorvirio.alarmmobile.android.feature.garage.util.GarageButtonResourcesCollection;
import com.lorvirio.alarmmobile.android.listener.CommandControlActionListener;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.view.CommandButtonsView;

/**
 * The open (position 0) and close (position 1) buttons of the garage door screen. The base state
 * mapping applies: an open door (state 3) disables open, a closed one (state 2) disables close.
 */
public class GarageButtonsAdapter extends ButtonsAdapter {

    public GarageButtonsAdapter(final Context context, final CommandButtonsView buttonsWidget,
                                final CommandControlActionListener<CommandButton> buttonClickListener, final boolean hasWritePermission) {
        super(context, buttonsWidget, buttonClickListener, hasWritePermission);
    }

    @Override
    protected BaseResourcesCollection<CommandControlResTuple> getResourcesCollection(final Context context) {
        return new GarageButtonResourcesCollection(context);
    }

    @Override
    protected int[] getControlIdsList() {
        return new int[]{0, 1};
    }
}
