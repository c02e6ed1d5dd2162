package com.lorvirio.alarmmobile.android.view;

/**
 * A row model for an UpdatableRecyclerViewAdapter; its type picks the row's view type.
 */
public interface UpdatablePresentable {

    int getPresentableType();
}
