package com.lorvirio.alarmmobile.android.view;

/**
 * Supplies the state of type S that a view of type V shows.
 */
public interface StateAdapter<V, S> {
}
