package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

/**
 * Asked to look up an error code of a car issue.
 */
public interface CarErrorAdapterInterface {

    void searchInBrowser(String errorCode);
}
