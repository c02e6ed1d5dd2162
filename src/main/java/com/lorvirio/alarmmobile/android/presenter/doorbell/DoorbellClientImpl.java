/*
 * Queues doorbell camera list requests for a customer, either plain or with a maximum image height
 * and width. Only finished GetDoorbellCameraListRequest requests are marked as relevant to its
 * listener.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

public class DoorbellClientImpl extends AlarmClientImpl implements DoorbellClient
{
    public DoorbellClientImpl(AlarmApplication application, IRequestProcessor processor, AlarmClient.AlarmClientListener listener)
    {
        super(application, processor, listener);
    }

    /**
     * equals is called on requestClass itself, so requestClass must not be null.
     */
    @Override
    public boolean isUpdateRelevant(String requestClass)
    {
        return requestClass.equals(GetDoorbellCameraListRequest.class.getCanonicalName());
    }

    @Override
    public void getDoorbellCameraList(int customerId)
    {
        queueBaseModelRequest(new GetDoorbellCameraListRequest(customerId));
    }

    /**
     * The presenter's onStart calls this overload with the limits from
     * ResolutionCapabilitiesHelper; height is passed before width.
     */
    @Override
    public void getDoorbellCameraList(int customerId, int maxHeight, int maxWidth)
    {
        queueBaseModelRequest(new GetDoorbellCameraListRequest(customerId, maxHeight, maxWidth));
    }
}
