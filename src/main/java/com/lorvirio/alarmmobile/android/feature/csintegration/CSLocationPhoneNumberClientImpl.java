/*
 * Reads and saves a customer's location phone numbers by queueing the matching request objects
 * through the base client. isUpdateRelevant lets the base class pick out updates for this client:
 * an id counts only if it equals the canonical class name of one of the two request types.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetCSLocationPhoneNumberRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCSLocationPhoneNumberRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

/**
 * Client implementation for CS Location Phone Number.
 */

public class CSLocationPhoneNumberClientImpl extends AlarmClientImpl implements
        CSLocationPhoneNumberClient {

    public CSLocationPhoneNumberClientImpl(AlarmApplication application,
            IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener) {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(String id) {
        return GetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(id) ||
                SetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(id);
    }

    @Override
    public void doGetCSLocationPhoneNumberRequest(int customerId) {
        queueBaseModelRequest(new GetCSLocationPhoneNumberRequest(customerId));
    }

    @Override
    public void doSaveCSLocationPhoneNumberRequest(int customerId, String phoneNumbers) {
        // The numbers are passed as a single String, already combined by the caller.
        queueBaseModelRequest(new SetCSLocationPhoneNumberRequest(customerId, phoneNumbers));
    }

}
