package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Hears how finding and talking to a local Legrand controller goes, besides the usual client
 * callbacks.
 */
public interface AudioProvisioningClientListener extends AlarmClient.AlarmClientListener
{
    void onLegrandServiceDiscovered();

    void onLegrandServiceDiscoveryTimeout();

    void onResponseFromLegrandService(String encodedJsonResponse);

    void onRequestToLegrandServiceFailure();
}
