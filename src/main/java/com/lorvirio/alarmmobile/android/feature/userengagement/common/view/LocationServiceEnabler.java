package com.lorvirio.alarmmobile.android.feature.userengagement.common.view;

/**
 * A wizard screen that can turn on location based services once the server gave this phone its
 * geo device password.
 */
public interface LocationServiceEnabler {

    void saveGeoFencePassword(String password);

    void startLocationService();
}
