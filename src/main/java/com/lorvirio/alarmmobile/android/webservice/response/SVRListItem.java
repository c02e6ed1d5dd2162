/*
 * Carries one recorder's endpoints, credentials, session and proxy tokens, playback settings and
 * associated cameras as plain fields filled through setters. Getters return the stored objects
 * themselves, not copies. So the proxy token map and the speed and camera lists are shared with
 * whoever reads them, and changes made through them change this item. Those three start as empty
 * collections, while the pan-tilt preset lists and the playback URL mapping start null. Numbers
 * start at 0 and flags at false until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A stream video recorder (SVR): how to reach it, its recorded cameras and how to build its
 * playback URLs.
 */
public class SVRListItem
{
    private String mMacAddress;
    private String mCameraDescription;
    private boolean mSupportsPanTilt;
    private String mLocalEndpoint;
    private String mPublicEndpoint;
    private String mVpnEndpoint;
    private String mLogin;
    private String mPassword;
    private boolean mLocalConnectionMayWork;
    private boolean mSupportsRecordNow;
    private boolean mSupportsCenterCamera;
    /**
     * The recorder id is kept as text. It is separate from the int device id held in mDeviceId.
     */
    private String mSvrId;
    /**
     * The session token is held apart from its expiry time. Nothing here checks the token against
     * that expiry.
     */
    private String mCameraSessionToken;
    /**
     * The install date is kept as text exactly as received; no date parsing happens here.
     */
    private String mInstallDate;
    private String mRtspEndpoint;
    private boolean mResponding;
    private int mDeviceId;
    /**
     * The expiry is kept as an unparsed string, so a reader must parse it before comparing times.
     */
    private String mCameraSessionTokenExpirationTimeUtc;
    /**
     * The date-time format and the time zone text used for playback URLs are both stored as
     * received, with no validation.
     */
    private String mPlaybackUrlDateTimeFormat;
    private String mPlaybackUrlTimeZoneInfo;
    private boolean mDirectConnectionMayWork;
    private String mRtspDirectEndpoint;
    private String mVpnRtspEndpoint;
    /**
     * This is a delay in milliseconds for VPN connections. It is 0 until set.
     */
    private int mVpnForcedDelayMs;
    private boolean mTruncateTimeline;
    /**
     * This is a time in whole seconds. It is 0 until set.
     */
    private int mProcessingTimeSeconds;
    private boolean mSupportsOespSvrStreaming;
    /**
     * The proxy token's expiry is stored as text, separately from the token map.
     */
    private String mProxyTokenExpirationTimeUtc;
    /**
     * The map starts empty rather than null, so getProxyToken can be iterated without a null
     * check. That holds unless setProxyToken is given null.
     */
    private HashMap<String,String> mProxyToken = new HashMap<>();
    private ArrayList<String> mPanTiltPresets;
    private ArrayList<PanTiltPreset> mPanTiltPresetItems;
    /**
     * The list starts empty, so getSupportedPlaybackSpeeds returns an empty list rather than null
     * until replaced.
     */
    private ArrayList<SupportedPlaybackSpeed> mSupportedPlaybackSpeeds = new ArrayList<>();
    /**
     * The list starts empty. Each entry is one camera of this recorder, with its own channel and
     * endpoints.
     */
    private ArrayList<SVRAssociatedCameraListItem> mAssociatedCameras = new ArrayList<>();
    /**
     * Unlike the other lists, this one starts null. Readers of getPlaybackUrlEnumToFlagMapping
     * must allow for null.
     */
    private ArrayList<DynamicPlaybackUrlFormatStringMap> mPlaybackUrlEnumToFlagMapping;
    /**
     * Buffer lengths in milliseconds are kept separately for direct and VPN RTSP streaming. Both
     * are 0 until set.
     */
    private int mBufferForMobileRtspDirectStreamingInMs;
    private int mBufferForMobileRtspVpnStreamingInMs;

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

    public void setVpnEndpoint(String vpnEndpoint)
    {
        mVpnEndpoint = vpnEndpoint;
    }

    public String getLogin()
    {
        return mLogin;
    }

    public void setLogin(String login)
    {
        mLogin = login;
    }

    public String getPassword()
    {
        return mPassword;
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

    public void setSvrId(String svrId)
    {
        mSvrId = svrId;
    }

    public void setCameraSessionToken(String cameraSessionToken)
    {
        mCameraSessionToken = cameraSessionToken;
    }

    public String getInstallDate()
    {
        return mInstallDate;
    }

    public void setInstallDate(String installDate)
    {
        mInstallDate = installDate;
    }

    public void setRtspEndpoint(String rtspEndpoint)
    {
        mRtspEndpoint = rtspEndpoint;
    }

    public boolean isResponding()
    {
        return mResponding;
    }

    public void setResponding(boolean responding)
    {
        mResponding = responding;
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public String getCameraSessionTokenExpirationTimeUtc()
    {
        return mCameraSessionTokenExpirationTimeUtc;
    }

    public void setCameraSessionTokenExpirationTimeUtc(String cameraSessionTokenExpirationTimeUtc)
    {
        mCameraSessionTokenExpirationTimeUtc = cameraSessionTokenExpirationTimeUtc;
    }

    public String getPlaybackUrlDateTimeFormat()
    {
        return mPlaybackUrlDateTimeFormat;
    }

    public void setPlaybackUrlDateTimeFormat(String playbackUrlDateTimeFormat)
    {
        mPlaybackUrlDateTimeFormat = playbackUrlDateTimeFormat;
    }

    public String getPlaybackUrlTimeZoneInfo()
    {
        return mPlaybackUrlTimeZoneInfo;
    }

    public void setPlaybackUrlTimeZoneInfo(String playbackUrlTimeZoneInfo)
    {
        mPlaybackUrlTimeZoneInfo = playbackUrlTimeZoneInfo;
    }

    /**
     * This boolean getter uses a get prefix rather than is. It returns false until
     * setDirectConnectionMayWork(true) runs.
     */
    public boolean getDirectConnectionMayWork()
    {
        return mDirectConnectionMayWork;
    }

    public void setDirectConnectionMayWork(boolean directConnectionMayWork)
    {
        mDirectConnectionMayWork = directConnectionMayWork;
    }

    public void setRtspDirectEndpoint(String rtspDirectEndpoint)
    {
        mRtspDirectEndpoint = rtspDirectEndpoint;
    }

    public void setVpnRtspEndpoint(String vpnRtspEndpoint)
    {
        mVpnRtspEndpoint = vpnRtspEndpoint;
    }

    public int getVpnForcedDelayMs()
    {
        return mVpnForcedDelayMs;
    }

    public void setVpnForcedDelayMs(int vpnForcedDelayMs)
    {
        mVpnForcedDelayMs = vpnForcedDelayMs;
    }

    /**
     * Reads the same field that setTruncateTimeline writes, even though the two methods are named
     * differently.
     */
    public boolean shouldTruncateTimeline()
    {
        return mTruncateTimeline;
    }

    public void setTruncateTimeline(boolean truncateTimeline)
    {
        mTruncateTimeline = truncateTimeline;
    }

    public int getProcessingTimeSeconds()
    {
        return mProcessingTimeSeconds;
    }

    public void setProcessingTimeSeconds(int processingTimeSeconds)
    {
        mProcessingTimeSeconds = processingTimeSeconds;
    }

    /**
     * Reads the flag written by setSupportsOespSvrStreaming, and returns false until that setter
     * is called with true.
     */
    public boolean supportsOespSvrStreaming()
    {
        return mSupportsOespSvrStreaming;
    }

    public void setSupportsOespSvrStreaming(boolean supportsOespSvrStreaming)
    {
        mSupportsOespSvrStreaming = supportsOespSvrStreaming;
    }

    public void setProxyTokenExpirationTimeUtc(String proxyTokenExpirationTimeUtc)
    {
        mProxyTokenExpirationTimeUtc = proxyTokenExpirationTimeUtc;
    }

    /**
     * Returns the map itself, not a copy, so puts made through it change this item's token.
     */
    public HashMap<String,String> getProxyToken()
    {
        return mProxyToken;
    }

    /**
     * Replaces the whole map with the caller's instance. A null argument makes getProxyToken
     * return null.
     */
    public void setProxyToken(HashMap<String,String> proxyToken)
    {
        mProxyToken = proxyToken;
    }

    public void setPanTiltPresets(ArrayList<String> panTiltPresets)
    {
        mPanTiltPresets = panTiltPresets;
    }

    public void setPanTiltPresetItems(ArrayList<PanTiltPreset> panTiltPresetItems)
    {
        mPanTiltPresetItems = panTiltPresetItems;
    }

    public ArrayList<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds()
    {
        return mSupportedPlaybackSpeeds;
    }

    public void setSupportedPlaybackSpeeds(ArrayList<SupportedPlaybackSpeed> supportedPlaybackSpeeds)
    {
        mSupportedPlaybackSpeeds = supportedPlaybackSpeeds;
    }

    /**
     * Returns the live list, so adding or removing cameras through it changes this item.
     */
    public ArrayList<SVRAssociatedCameraListItem> getAssociatedCameras()
    {
        return mAssociatedCameras;
    }

    public void setAssociatedCameras(ArrayList<SVRAssociatedCameraListItem> associatedCameras)
    {
        mAssociatedCameras = associatedCameras;
    }

    /**
     * Returns null until setDynamicPlaybackUrlEnumToFormatStringMapping has run.
     */
    public ArrayList<DynamicPlaybackUrlFormatStringMap> getPlaybackUrlEnumToFlagMapping()
    {
        return mPlaybackUrlEnumToFlagMapping;
    }

    /**
     * Despite its different name, this is the setter for the field read by
     * getPlaybackUrlEnumToFlagMapping. The list is stored exactly as given.
     */
    public void setDynamicPlaybackUrlEnumToFormatStringMapping(ArrayList<DynamicPlaybackUrlFormatStringMap> playbackUrlEnumToFlagMapping)
    {
        mPlaybackUrlEnumToFlagMapping = playbackUrlEnumToFlagMapping;
    }

    public int getBufferForMobileRtspDirectStreamingInMs()
    {
        return mBufferForMobileRtspDirectStreamingInMs;
    }

    public void setBufferForMobileRtspDirectStreamingInMs(int bufferForMobileRtspDirectStreamingInMs)
    {
        mBufferForMobileRtspDirectStreamingInMs = bufferForMobileRtspDirectStreamingInMs;
    }

    public int getBufferForMobileRtspVpnStreamingInMs()
    {
        return mBufferForMobileRtspVpnStreamingInMs;
    }

    public void setBufferForMobileRtspVpnStreamingInMs(int bufferForMobileRtspVpnStreamingInMs)
    {
        mBufferForMobileRtspVpnStreamingInMs = bufferForMobileRtspVpnStreamingInMs;
    }

}
