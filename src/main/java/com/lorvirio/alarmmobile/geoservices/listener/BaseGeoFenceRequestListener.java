/*
 * Routes fence replies by authentication status: subclasses supply the success and refused
 * handlers, while failures and outages are only logged unless a subclass overrides them.
 */
package com.lorvirio.alarmmobile.geoservices.listener;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * Splits a fence reply into success and failed authentication (the fence password was refused).
 */
public abstract class BaseGeoFenceRequestListener<T extends BaseGeoFenceResponse> implements RequestListener<T>
{
    protected abstract void notifySuccess(T response);

    protected abstract void notifyAuthenticationFailure(T response);

    @Override
    public void notifyHttpRequestComplete(T response)
    {
        // A null reply is handled as a failed request, so neither subclass hook ever receives
        // null.
        if (response == null)
        {
            notifyHttpRequestFailed();
            return;
        }

        if (response.isAuthenticated())
        {
            notifySuccess(response);
        }
        else
        {
            notifyAuthenticationFailure(response);
        }
    }

    @Override
    public void notifyHttpRequestFailed()
    {
        BaseLogger.w("Geofence request failed");
    }

    @Override
    public void notifyOutageReported(String outageMessage)
    {
        BaseLogger.w("Geofence request met an outage: " + outageMessage);
    }
}
