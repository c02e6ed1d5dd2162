package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

/**
 * What a car page asks of the screen that hosts the car pages.
 */
public interface CarBaseListenerInterface {

    /**
     * The page needs the location permission, which only the host can ask for.
     */
    void requestLocationPermission();
}
