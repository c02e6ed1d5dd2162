package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.Date;

/**
 * Sets up audio controllers: finds a local Legrand controller and relays the provisioning between
 * it and the server, then follows the set-up of the controllers found.
 */
public interface AudioProvisioningClient extends AlarmClient
{
    void resolveLegrandService();

    void stopLegrandServiceDiscovery();

    void sendProvisioningMessageToLegrand(String message);

    void doLegrandProvisioningRequest(int customerId, String message);

    void doGetAudioControllersRequest(int customerId, boolean forceRefresh);

    void beginUberPollingForInitializedDevices(int customerId, Date discoveryTime, String zoneIdsList, ConnectionTypeEnum connectionType);
}
