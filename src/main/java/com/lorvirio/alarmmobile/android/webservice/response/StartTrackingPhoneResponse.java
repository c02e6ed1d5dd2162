package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Response to starting to track this phone's location: the geo-fence made for it and the
 * password the phone uses to report its location.
 */
public class StartTrackingPhoneResponse extends BaseResponse
{
    private long mGeoFenceId = -1;
    private String mGeoDevicePassword;

    public long getGeoFenceId()
    {
        return mGeoFenceId;
    }

    public void setGeoFenceId(long geoFenceId)
    {
        mGeoFenceId = geoFenceId;
    }

    public String getGeoDevicePassword()
    {
        return mGeoDevicePassword;
    }

    public void setGeoDevicePassword(String geoDevicePassword)
    {
        mGeoDevicePassword = geoDevicePassword;
    }

}
