package com.lorvirio.alarmmobile.geoservices.request;

import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * A fence request. It authenticates with the device id and the fence password instead of a
 * session, so it never goes through the session-token handling.
 */
public abstract class BaseGeoFenceRequest<T extends BaseGeoFenceResponse> extends BaseActionRequest<T>
{
    public BaseGeoFenceRequest(String deviceUid, String haiku, String password)
    {
        setPostData("MobileDeviceUid", deviceUid == null ? "" : deviceUid);
        setPostData("Haiku", haiku == null ? "" : haiku);
        setPostData("Password", password == null ? "" : password);
    }

    /**
     * Fence replies carry no token status, so only a 5xx answer leads to an off-site check.
     */
    @Override
    protected boolean shouldCheckOffSite(T response)
    {
        return false;
    }
}
