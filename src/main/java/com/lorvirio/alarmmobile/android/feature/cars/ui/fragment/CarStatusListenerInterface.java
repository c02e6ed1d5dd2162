package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;

/**
 * What the car status page asks of its host: besides the permission, to show the car on a full
 * screen map.
 */
public interface CarStatusListenerInterface extends CarBaseListenerInterface {

    void showFullScreenMap(CarItem carItem);
}
