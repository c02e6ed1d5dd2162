package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * A token request about one device, whose id is posted as "DeviceId".
 */
public abstract class BaseDeviceIdTokenRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{
    public BaseDeviceIdTokenRequest(int customerId, int deviceId)
    {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
    }
}
