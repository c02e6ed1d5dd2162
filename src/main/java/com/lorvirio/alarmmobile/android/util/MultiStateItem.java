package com.lorvirio.alarmmobile.android.util;

/**
 * A device with a name and one of several states (lock, garage door, partition, shade...).
 */
public interface MultiStateItem {

    int getItemId();

    String getItemName();

    int getItemStatus();
}
