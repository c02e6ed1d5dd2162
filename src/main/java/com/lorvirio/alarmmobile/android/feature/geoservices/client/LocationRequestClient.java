package com.lorvirio.alarmmobile.android.feature.geoservices.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * A client that can fetch which geo services features a customer has.
 */
public interface LocationRequestClient extends AlarmClient {

    void sendGetGeoServicesFeaturesRequest(int customerId);
}
