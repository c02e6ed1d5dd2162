package com.lorvirio.alarmmobile.android.view;

import android.view.View;

/**
 * A device view driven by a state adapter: the adapter is attached once, and update redraws the
 * view from it.
 */
public interface AdapterView<A> {

    void setAdapter(A adapter);

    void update();

    View getView();
}
