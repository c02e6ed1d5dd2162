package com.lorvirio.alarmmobile.android.listener;

/**
 * Told when a dashboard card's device area is tapped, with the device state shown at that time.
 */
public interface CardClickListener<T> {

    void cardClicked(T tag);
}
