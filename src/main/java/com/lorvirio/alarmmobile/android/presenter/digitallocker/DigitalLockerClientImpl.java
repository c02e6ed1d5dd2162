/*
 * Sends the digital locker list request for a customer through the shared request queue of
 * AlarmClientImpl. It also tells the caller which finished requests belong to this screen, so the
 * presenter reacts only to those.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class DigitalLockerClientImpl extends AlarmClientImpl implements DigitalLockerClient
{
    public DigitalLockerClientImpl(AlarmApplication application,
                                   IRequestProcessor processor,
                                   AlarmClient.AlarmClientListener listener)
    {
        super(application, processor, listener);
    }

    /**
     * Compares against the canonical class name of GetDigitalLockerRequest; the constant is the
     * receiver, so a null requestClass yields false.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return GetDigitalLockerRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public void requestItems(int selectedCustomerID)
    {
        queueBaseModelRequest(new GetDigitalLockerRequest(selectedCustomerID));
    }
}
