/*
 * Declares the one request of the notifications step: creating a notification of an event type for
 * a device.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the notifications post-installation step.
 */
public interface PostInstallationStepCallOutClient extends AlarmClient
{
    void sendCreateCallOutNotification(int deviceId, int eventTypeId);
}
