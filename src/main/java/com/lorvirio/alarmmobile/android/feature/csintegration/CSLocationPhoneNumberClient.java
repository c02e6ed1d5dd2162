package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Reads and saves the phone numbers of the customer's location at the central station.
 */
public interface CSLocationPhoneNumberClient extends AlarmClient {

    void doGetCSLocationPhoneNumberRequest(int customerId);

    /**
     * @param phoneNumbers the numbers, separated by ";"
     */
    void doSaveCSLocationPhoneNumberRequest(int customerId, String phoneNumbers);
}
