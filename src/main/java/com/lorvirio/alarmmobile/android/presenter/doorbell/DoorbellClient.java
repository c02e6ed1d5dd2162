/*
 * Declares the doorbell camera list request, plus an overload that also passes a maximum height
 * and width.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface DoorbellClient extends AlarmClient {

    void getDoorbellCameraList(int customerId);

    void getDoorbellCameraList(int customerId, int maxHeight, int maxWidth);
}
