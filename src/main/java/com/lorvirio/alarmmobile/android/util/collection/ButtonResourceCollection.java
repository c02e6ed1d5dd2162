package com.lorvirio.alarmmobile.android.util.collection;

import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;

/**
 * Resources for a row of command buttons, one tuple per button position.
 */
public class ButtonResourceCollection extends BaseResourcesCollection<CommandControlResTuple> {

    public ButtonResourceCollection(int size) {
        super(size);
    }
}
