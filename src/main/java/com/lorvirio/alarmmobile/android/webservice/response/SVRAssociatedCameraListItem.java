/*
 * Holds one recorder camera's connection and capability data as plain fields, each stored by its
 * setter exactly as given, with no checks or conversion. Flags start false, the device id starts
 * at 0, and every string and list starts null until its setter runs. The class only keeps data;
 * nothing here connects to the camera or picks an endpoint.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * A camera recorded by a stream video recorder, on its own channel of the recorder.
 */
public class SVRAssociatedCameraListItem
{
    /**
     * This is the camera's identity as returned by getMacAddress. It is stored as the text given,
     * with no format check.
     */
    private String mMacAddress;
    private String mCameraDescription;
    private boolean mSupportsPanTilt;
    /**
     * The local, public, VPN, RTSP direct, direct and VPN RTSP endpoints are kept side by side as
     * separate strings. None is derived from another, so each one must be set on its own.
     */
    private String mLocalEndpoint;
    private String mPublicEndpoint;
    private String mVpnEndpoint;
    private String mRtspDirectEndpoint;
    private String mDirectEndpoint;
    /**
     * Both may-work flags read as false until their setters are called with true.
     */
    private boolean mDirectConnectionMayWork;
    private String mVpnRtspEndpoint;
    private String mLogin;
    private String mPassword;
    private boolean mLocalConnectionMayWork;
    private boolean mSupportsRecordNow;
    private boolean mSupportsCenterCamera;
    /**
     * This is the recorder channel the camera is on. It is kept as text rather than a number, so
     * it is passed on exactly as received; for example, leading zeros stay.
     */
    private String mChannel;
    /**
     * The device id is 0 until setDeviceId runs, because the int field has no other initial value.
     */
    private int mDeviceId;
    /**
     * Preset names and preset objects are held in two separate lists. Both stay null, not empty,
     * until their setters run.
     */
    private ArrayList<String> mPanTiltPresets;
    private ArrayList<PanTiltPreset> mPanTiltPresetItems;

    public String getMacAddress()
    {
        return mMacAddress;
    }

    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public String getCameraDescription()
    {
        return mCameraDescription;
    }

    public void setCameraDescription(String cameraDescription)
    {
        mCameraDescription = cameraDescription;
    }

    public void setSupportsPanTilt(boolean supportsPanTilt)
    {
        mSupportsPanTilt = supportsPanTilt;
    }

    public void setLocalEndpoint(String localEndpoint)
    {
        mLocalEndpoint = localEndpoint;
    }

    public void setPublicEndpoint(String publicEndpoint)
    {
        mPublicEndpoint = publicEndpoint;
    }

    public String getVpnEndpoint()
    {
        return mVpnEndpoint;
    }

    public void setVpnEndpoint(String vpnEndpoint)
    {
        mVpnEndpoint = vpnEndpoint;
    }

    public String getRtspDirectEndpoint()
    {
        return mRtspDirectEndpoint;
    }

    public void setRtspDirectEndpoint(String rtspDirectEndpoint)
    {
        mRtspDirectEndpoint = rtspDirectEndpoint;
    }

    public String getDirectEndpoint()
    {
        return mDirectEndpoint;
    }

    public void setDirectEndpoint(String directEndpoint)
    {
        mDirectEndpoint = directEndpoint;
    }

    public void setDirectConnectionMayWork(boolean directConnectionMayWork)
    {
        mDirectConnectionMayWork = directConnectionMayWork;
    }

    public String getVpnRtspEndpoint()
    {
        return mVpnRtspEndpoint;
    }

    public void setVpnRtspEndpoint(String vpnRtspEndpoint)
    {
        mVpnRtspEndpoint = vpnRtspEndpoint;
    }

    public void setLogin(String login)
    {
        mLogin = login;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }

    public void setLocalConnectionMayWork(boolean localConnectionMayWork)
    {
        mLocalConnectionMayWork = localConnectionMayWork;
    }

    public void setSupportsRecordNow(boolean supportsRecordNow)
    {
        mSupportsRecordNow = supportsRecordNow;
    }

    public void setSupportsCenterCamera(boolean supportsCenterCamera)
    {
        mSupportsCenterCamera = supportsCenterCamera;
    }

    public String getChannel()
    {
        return mChannel;
    }

    public void setChannel(String channel)
    {
        mChannel = channel;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show here.
     * Null is accepted and replaces any earlier list.
     */
    public void setPanTiltPresets(ArrayList<String> panTiltPresets)
    {
        mPanTiltPresets = panTiltPresets;
    }

    /**
     * Like setPanTiltPresets, this keeps the very list passed in. Passing null puts the field back
     * to null.
     */
    public void setPanTiltPresetItems(ArrayList<PanTiltPreset> panTiltPresetItems)
    {
        mPanTiltPresetItems = panTiltPresetItems;
    }

}
