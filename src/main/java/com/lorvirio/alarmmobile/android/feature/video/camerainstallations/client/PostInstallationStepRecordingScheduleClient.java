/*
 * Declares the one request of the recording schedule step: fetching a camera's schedules by
 * customer and MAC address.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client of the recording schedule post-installation step.
 */
public interface PostInstallationStepRecordingScheduleClient extends AlarmClient
{
    void sendRecordingSchedulesRequest(int customerId, String macAddress, boolean includeETRSchedules);
}
