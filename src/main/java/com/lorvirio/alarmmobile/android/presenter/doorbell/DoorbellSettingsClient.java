/*
 * Declares the doorbell settings requests: reading a device's current settings, fetching recording
 * schedules by device MAC with an isOdd flag, saving a settings model, and deleting the doorbell.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

public interface DoorbellSettingsClient extends AlarmClient {

    void getDoorbellSettings(int customerId, int deviceId);

    void getRecordingSchedules(int customerId, String deviceMac, boolean isOdd);

    void saveDoorbellSettings(int customerId, int deviceId, GetCurrentDoorbellSettingsResponse model);

    void deleteDoorbell(int customerId, int deviceId);
}
