/*
 * Declares a single request for the items of the selected customer.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface DigitalLockerClient extends AlarmClient {

    void requestItems(int selectedCustomerID);
}
