/*
 * Holds one camera's capabilities, stream and audio endpoints, credentials, session token and
 * list-display state as a mutable bean that callers fill through setters and read through getters.
 * A few accessors combine several fields instead of returning one: volume adjustment needs two-way
 * audio, calibration needs a non-null info object, and the thumbnail check needs both a flag and a
 * non-empty URL. equals and hashCode work field by field on the stored values, so two separately
 * built items carrying the same data match. The object crosses Android component boundaries as a
 * Parcelable, and writeToParcel and the Parcel constructor must handle the same fields in the same
 * order with the same encodings.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.CameraCalibrationInfo;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * No field is validated or given a default beyond Java's zero values, so every getter can return
 * null, false or 0 until its setter or the Parcel constructor has run.
 */
public class CameraListItem implements Parcelable 
{
    /**
     * The token and its expiry time are kept as opaque strings; nothing in this class parses the
     * expiry or compares it to the clock.
     */
    private String mCameraSessionToken;
    private String mCameraSessionTokenExpirationTimeUtc;
    private String mMacAddress;
    private String mCameraDescription;
    private boolean mSupportsPanTilt;
    /**
     * Typed preset list, parceled with writeTypedList and rebuilt through PanTiltPreset.CREATOR;
     * it may be null.
     */
    private ArrayList<PanTiltPreset> mPanTiltPresetItems;
    /**
     * Only a setter exposes this list, yet it is still compared in equals, included in hashCode
     * and parceled, so its slot in the parcel order must stay in place.
     */
    @Deprecated
    private ArrayList<String> mPanTiltPresets;
    private boolean mSupportsEnhancedMode;
    /**
     * Stored as a double and compared with Double.compare in equals; the setter accepts any value
     * without a range check.
     */
    private double mEnhancedModeZoomThreshold;
    private boolean mIsInEnhancedMode;
    @Deprecated
    private String mLocalEndpoint;
    @Deprecated
    private String mPublicEndpoint;
    private String mVpnEndpoint;
    @Deprecated
    private String mLocalRtspEndpoint;
    @Deprecated
    private String mPublicRtspEndpoint;
    private String mVpnRtspEndpoint;
    @Deprecated
    private String mLocalUpstreamAudioEndpoint;
    private String mVpnUpstreamAudioEndpoint;
    @Deprecated
    private String mPublicUpstreamAudioEndpoint;
    /**
     * Nested Parcelable, written with writeParcelable and read back with the
     * CameraVolumeInformation class loader; null when never set.
     */
    private CameraVolumeInformation mDefaultUpstreamAudioVolume;
    private String mLogin;
    private String mPassword;
    /**
     * Deprecated flag with a setter but no getter; it still takes part in equals, hashCode and the
     * parcel.
     */
    @Deprecated
    private boolean mLocalConnectionMayWork;
    private boolean mSupportsRecordNow;
    private boolean mSupportsCenterCamera;
    private boolean mSupportsRtspStreaming;
    private boolean mSupportsMJpegStreaming;
    private boolean mSupportsMobileResolutionCommands;
    private boolean mSupportsDownStreamAudio;
    private boolean mSupportsUpstreamAudio;
    private boolean mSupportsVolumeAdjustment;
    /**
     * Plain int copied as given; nothing here maps it to an enum or checks its range.
     */
    private int mStreamConnectionType;
    private int mDeviceId;
    private int mUnitId;
    private boolean mDirectConnectionMayWork;
    private String mDirectEndpoint;
    private String mRtspDirectEndpoint;
    private String mDirectUpstreamAudioEndpoint;
    /**
     * The millisecond values here and in the two buffer fields below are stored without range
     * checks, so zero or negative numbers pass through unchanged.
     */
    private int mVpnForcedDelayMs;
    private CameraCalibrationInfo mCameraCalibrationInfo;
    /**
     * Read together with mLiveVideoFrameThumbnailUrl by hasLiveVideoFrameThumbnailUrl; setting the
     * flag alone does not make a thumbnail available.
     */
    private boolean mHasLiveVideoFrameThumbnailUrl;
    private String mLiveVideoFrameThumbnailUrl;
    private boolean mSupportsFullDuplex;
    private int mBufferForMobileRtspVpnStreamingInMs;
    private int mBufferForMobileRtspDirectStreamingInMs;
    /**
     * Nullable enum, parceled as its ordinal with -1 standing for null.
     */
    private ConnectionTypeEnum mLastStreamingType;
    private boolean mUnableToConnect;
    private boolean mSupportsSeasonalOverlay;
    /**
     * List display type; it is compared in equals, so the same camera data shown with two
     * different view types gives two unequal items.
     */
    private VideoViewHolderTypeEnum viewType;
    private boolean mIsNestCamera;
    private String mThirdPartyDeviceID;
    /**
     * Written and read as the last byte of the parcel, after the third-party ID.
     */
    private boolean mSupportsWebRTC;

    // Getters...
    //----------------------------------------------
    public String getMacAddress()
    {
        return mMacAddress;
    }

    /**
     * Returns the MAC address, the same value as getMacAddress; two items with the same MAC share
     * an identifier even when equals reports them as different.
     */
    public String getIdentifier()
    {
        return mMacAddress;
    }

    public String getCameraDescription()
    {
        return mCameraDescription;
    }

    public boolean getSupportsPanTilt()
    {
        return mSupportsPanTilt;
    }

    public ArrayList<PanTiltPreset> getPanTiltPresetItems()
    {
        return mPanTiltPresetItems;
    }

    public void setSupportsEnhancedMode(final boolean supportsEnhancedMode)
    {
        this.mSupportsEnhancedMode = supportsEnhancedMode;
    }

    public boolean supportsEnhancedMode()
    {
        return mSupportsEnhancedMode;
    }

    public VideoViewHolderTypeEnum getViewType()
    {
        return viewType;
    }

    public void setViewType(final VideoViewHolderTypeEnum viewType)
    {
        this.viewType = viewType;
    }

    public void setEnhancedModeZoomThreshold(final double enhancedModeZoomThreshold)
    {
        this.mEnhancedModeZoomThreshold = enhancedModeZoomThreshold;
    }

    public double getEnhancedModeZoomThreshold()
    {
        return mEnhancedModeZoomThreshold;
    }

    /**
     * Does not look at mSupportsEnhancedMode, so an item can be marked as in enhanced mode while
     * its support flag is false.
     */
    public void setIsInEnhancedMode(final boolean isInEnhancedMode)
    {
        this.mIsInEnhancedMode = isInEnhancedMode;
    }

    public boolean isIsInEnhancedMode()
    {
        return mIsInEnhancedMode;
    }

    @Deprecated
    public String getLocalEndpoint()
    {
        return mLocalEndpoint;
    }

    @Deprecated
    public String getPublicEndpoint()
    {
        return mPublicEndpoint;
    }

    public String getVpnEndpoint()
    {
        return mVpnEndpoint;
    }

    public String getLogin()
    {
        return mLogin;
    }

    public String getPassword()
    {
        return mPassword;
    }

    public boolean getSupportsRecordNow()
    {
        return mSupportsRecordNow;
    }

    public boolean getSupportsCenterCamera()
    {
        return mSupportsCenterCamera;
    }

    // Setters...
    //----------------------------------------------
    public void setMacAddress(String macAddress)
    {
        mMacAddress = macAddress;
    }

    public void setCameraDescription(String cameraDescription)
    {
        mCameraDescription = cameraDescription;
    }

    public void setSupportsPanTilt(boolean supportsPanTilt)
    {
        mSupportsPanTilt = supportsPanTilt;
    }

    @Deprecated
    public void setPanTiltPresets(final ArrayList<String> panTiltPresets)
    {
        this.mPanTiltPresets = panTiltPresets;
    }

    public void setPanTiltPresetItems(ArrayList<PanTiltPreset> panTiltPresetItems)
    {
        mPanTiltPresetItems = panTiltPresetItems;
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

    @Override
    public String toString()
    {
        // List adapters or widgets that render items through toString show the camera description;
        // the result is null when no description has been set.
        return getCameraDescription();
    }

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(final int deviceId)
    {
        mDeviceId = deviceId;
    }

    public int getUnitId()
    {
        return mUnitId;
    }

    public void setSupportsWebRTC(final boolean supportsWebRTC)
    {
        mSupportsWebRTC = supportsWebRTC;
    }

    public boolean supportsWebRTC()
    {
        return mSupportsWebRTC;
    }

    public void setIsNestCamera(boolean isNestCamera)
    {
        mIsNestCamera = isNestCamera;
    }

    public boolean isNestCamera()
    {
        return mIsNestCamera;
    }

    public void setThirdPartyDeviceID(String thirdPartyDeviceID)
    {
        mThirdPartyDeviceID = thirdPartyDeviceID;
    }

    public String getThirdPartyDeviceID()
    {
        return mThirdPartyDeviceID;
    }

    /**
     * getClass is compared instead of using instanceof, so an instance of a subclass is never
     * equal to a plain CameraListItem. Primitives are checked first with ==, then the double, then
     * reference fields through the null-safe Objects.equals, and enums by identity.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        CameraListItem item = (CameraListItem) o;
        // The && chain stops at the first differing field, so the cheap primitive comparisons are
        // placed ahead of the string and list comparisons.
        return mSupportsPanTilt == item.mSupportsPanTilt &&
                mSupportsEnhancedMode == item.mSupportsEnhancedMode &&
                Double.compare(item.mEnhancedModeZoomThreshold, mEnhancedModeZoomThreshold) == 0 &&
                mIsInEnhancedMode == item.mIsInEnhancedMode &&
                mLocalConnectionMayWork == item.mLocalConnectionMayWork &&
                mSupportsRecordNow == item.mSupportsRecordNow &&
                mSupportsCenterCamera == item.mSupportsCenterCamera &&
                mSupportsRtspStreaming == item.mSupportsRtspStreaming &&
                mSupportsMJpegStreaming == item.mSupportsMJpegStreaming &&
                mSupportsMobileResolutionCommands == item.mSupportsMobileResolutionCommands &&
                mSupportsDownStreamAudio == item.mSupportsDownStreamAudio &&
                mSupportsUpstreamAudio == item.mSupportsUpstreamAudio &&
                mSupportsVolumeAdjustment == item.mSupportsVolumeAdjustment &&
                mStreamConnectionType == item.mStreamConnectionType &&
                mDeviceId == item.mDeviceId &&
                mUnitId == item.mUnitId &&
                mDirectConnectionMayWork == item.mDirectConnectionMayWork &&
                mVpnForcedDelayMs == item.mVpnForcedDelayMs &&
                mHasLiveVideoFrameThumbnailUrl == item.mHasLiveVideoFrameThumbnailUrl &&
                mSupportsFullDuplex == item.mSupportsFullDuplex &&
                mBufferForMobileRtspVpnStreamingInMs == item.mBufferForMobileRtspVpnStreamingInMs &&
                mBufferForMobileRtspDirectStreamingInMs == item.mBufferForMobileRtspDirectStreamingInMs &&
                mUnableToConnect == item.mUnableToConnect &&
                mSupportsSeasonalOverlay == item.mSupportsSeasonalOverlay &&
                mIsNestCamera == item.mIsNestCamera &&
                Objects.equals(mCameraSessionToken, item.mCameraSessionToken) &&
                Objects.equals(mCameraSessionTokenExpirationTimeUtc, item.mCameraSessionTokenExpirationTimeUtc) &&
                Objects.equals(mMacAddress, item.mMacAddress) &&
                Objects.equals(mCameraDescription, item.mCameraDescription) &&
                Objects.equals(mPanTiltPresetItems, item.mPanTiltPresetItems) &&
                Objects.equals(mPanTiltPresets, item.mPanTiltPresets) &&
                Objects.equals(mLocalEndpoint, item.mLocalEndpoint) &&
                Objects.equals(mPublicEndpoint, item.mPublicEndpoint) &&
                Objects.equals(mVpnEndpoint, item.mVpnEndpoint) &&
                Objects.equals(mLocalRtspEndpoint, item.mLocalRtspEndpoint) &&
                Objects.equals(mPublicRtspEndpoint, item.mPublicRtspEndpoint) &&
                Objects.equals(mVpnRtspEndpoint, item.mVpnRtspEndpoint) &&
                Objects.equals(mLocalUpstreamAudioEndpoint, item.mLocalUpstreamAudioEndpoint) &&
                Objects.equals(mVpnUpstreamAudioEndpoint, item.mVpnUpstreamAudioEndpoint) &&
                Objects.equals(mPublicUpstreamAudioEndpoint, item.mPublicUpstreamAudioEndpoint) &&
                Objects.equals(mDefaultUpstreamAudioVolume, item.mDefaultUpstreamAudioVolume) &&
                Objects.equals(mLogin, item.mLogin) &&
                Objects.equals(mPassword, item.mPassword) &&
                Objects.equals(mDirectEndpoint, item.mDirectEndpoint) &&
                Objects.equals(mRtspDirectEndpoint, item.mRtspDirectEndpoint) &&
                Objects.equals(mDirectUpstreamAudioEndpoint, item.mDirectUpstreamAudioEndpoint) &&
                Objects.equals(mCameraCalibrationInfo, item.mCameraCalibrationInfo) &&
                Objects.equals(mLiveVideoFrameThumbnailUrl, item.mLiveVideoFrameThumbnailUrl) &&
                mLastStreamingType == item.mLastStreamingType &&
                Objects.equals(mThirdPartyDeviceID, item.mThirdPartyDeviceID) &&
                viewType == item.viewType;
    }

    public int hashCode()
    {
        // Hashes the same fields that equals compares, so equal items always get equal hashes; a
        // field added to equals must also be added here. Every field is mutable, so changing one
        // after the item is stored as a HashMap key or in a HashSet leaves it under its old hash,
        // and lookups then miss it.
        return Objects.hash(mCameraSessionToken, mCameraSessionTokenExpirationTimeUtc, mMacAddress, mCameraDescription, mSupportsPanTilt, mPanTiltPresetItems, mPanTiltPresets,
                mSupportsEnhancedMode, mEnhancedModeZoomThreshold, mIsInEnhancedMode, mLocalEndpoint, mPublicEndpoint, mVpnEndpoint, mLocalRtspEndpoint, mPublicRtspEndpoint, mVpnRtspEndpoint,
                mLocalUpstreamAudioEndpoint, mVpnUpstreamAudioEndpoint, mPublicUpstreamAudioEndpoint, mDefaultUpstreamAudioVolume, mLogin, mPassword, mLocalConnectionMayWork, mSupportsRecordNow,
                mSupportsCenterCamera, mSupportsRtspStreaming, mSupportsMJpegStreaming, mSupportsMobileResolutionCommands, mSupportsDownStreamAudio, mSupportsUpstreamAudio,
                mSupportsVolumeAdjustment, mStreamConnectionType, mDeviceId, mUnitId, mDirectConnectionMayWork, mDirectEndpoint, mRtspDirectEndpoint, mDirectUpstreamAudioEndpoint,
                mVpnForcedDelayMs, mCameraCalibrationInfo, mHasLiveVideoFrameThumbnailUrl, mLiveVideoFrameThumbnailUrl, mSupportsFullDuplex, mBufferForMobileRtspVpnStreamingInMs,
                mBufferForMobileRtspDirectStreamingInMs, mLastStreamingType, mUnableToConnect, mSupportsSeasonalOverlay, viewType, mIsNestCamera, mThirdPartyDeviceID);
    }

    /**
     * Set the Unit ID.
     *
     * @param unitId Unit ID
     */
    public void setUnitId(int unitId)
    {
        // Stored as given; zero and negative IDs are accepted.
        mUnitId = unitId;
    }

    public boolean supportsRtspStreaming()
    {
        return mSupportsRtspStreaming;
    }

    /**
     * Set whether the camera supports RTSP Streaming.
     *
     * @param supportsRtspStreaming boolean
     */
    public void setSupportsRtspStreaming(final boolean supportsRtspStreaming)
    {
        mSupportsRtspStreaming = supportsRtspStreaming;
    }

    public void setLocalRtspEndpoint(String localRtspEndpoint)
    {
        mLocalRtspEndpoint = localRtspEndpoint;
    }

    public void setPublicRtspEndpoint(String publicRtspEndpoint)
    {
        mPublicRtspEndpoint = publicRtspEndpoint;
    }

    public String getVpnRtspEndpoint()
    {
        return mVpnRtspEndpoint;
    }

    public void setVpnRtspEndpoint(final String vpnRtspEndpoint)
    {
        this.mVpnRtspEndpoint = vpnRtspEndpoint;
    }

    public void setLocalUpstreamAudioEndpoint(final String localUpstreamAudioEndpoint)
    {
        this.mLocalUpstreamAudioEndpoint = localUpstreamAudioEndpoint;
    }

    public String getVpnUpstreamAudioEndpoint()
    {
        return mVpnUpstreamAudioEndpoint;
    }

    public void setVpnUpstreamAudioEndpoint(String vpnUpstreamAudioEndpoint)
    {
        mVpnUpstreamAudioEndpoint = vpnUpstreamAudioEndpoint;
    }

    public void setPublicUpstreamAudioEndpoint(final String publicUpstreamAudioEndpoint)
    {
        this.mPublicUpstreamAudioEndpoint = publicUpstreamAudioEndpoint;
    }

    /**
     * Default upstream audio volume for this camera.
     *
     * @return the volume information, or null if none has been set.
     */
    public CameraVolumeInformation getDefaultUpstreamAudioVolume()
    {
        return mDefaultUpstreamAudioVolume;
    }

    public void setDefaultUpstreamAudioVolume(CameraVolumeInformation defaultUpstreamAudioVolume)
    {
        mDefaultUpstreamAudioVolume = defaultUpstreamAudioVolume;
    }

    public String getCameraSessionToken()
    {
        return mCameraSessionToken;
    }

    public void setCameraSessionToken(String cameraSessionToken)
    {
        mCameraSessionToken = cameraSessionToken;
    }

    public String getCameraSessionTokenExpirationTimeUtc()
    {
        return mCameraSessionTokenExpirationTimeUtc;
    }

    public void setCameraSessionTokenExpirationTimeUtc(String cameraSessionTokenExpirationTimeUtc)
    {
        mCameraSessionTokenExpirationTimeUtc = cameraSessionTokenExpirationTimeUtc;
    }

    public boolean supportsMJpegStreaming()
    {
        return mSupportsMJpegStreaming;
    }

    public void setSupportsMJpegStreaming(final boolean supportsMJpegStreaming)
    {
        this.mSupportsMJpegStreaming = supportsMJpegStreaming;
    }

    public boolean supportsMobileResolutionCommands()
    {
        return mSupportsMobileResolutionCommands;
    }

    public void setSupportsMobileResolutionCommands(final boolean supportsMobileResolutionCommands)
    {
        this.mSupportsMobileResolutionCommands = supportsMobileResolutionCommands;
    }

    public int getStreamConnectionType()
    {
        return mStreamConnectionType;
    }

    public void setStreamConnectionType(int streamConnectionType)
    {
        mStreamConnectionType = streamConnectionType;
    }

    public void setSupportsDownStreamAudio(boolean supportsDownStreamAudio)
    {
        mSupportsDownStreamAudio = supportsDownStreamAudio;
    }

    public boolean supportsUpstreamAudio()
    {
        return mSupportsUpstreamAudio;
    }

    public void setSupportsUpstreamAudio(final boolean supportsUpstreamAudio)
    {
        this.mSupportsUpstreamAudio = supportsUpstreamAudio;
    }

    public boolean getDirectConnectionMayWork()
    {
        return mDirectConnectionMayWork;
    }

    public void setDirectConnectionMayWork(boolean directConnectionMayWork)
    {
        mDirectConnectionMayWork = directConnectionMayWork;
    }

    public String getDirectEndpoint()
    {
        return mDirectEndpoint;
    }

    public void setDirectEndpoint(final String rtspDirectEndpoint)
    {
        // The argument is stored in mDirectEndpoint; the RTSP direct endpoint is set separately
        // through setRtspDirectEndpoint.
        this.mDirectEndpoint = rtspDirectEndpoint;
    }

    public String getRtspDirectEndpoint()
    {
        return mRtspDirectEndpoint;
    }

    public void setRtspDirectEndpoint(final String rtspDirectEndpoint)
    {
        this.mRtspDirectEndpoint = rtspDirectEndpoint;
    }

    public String getDirectUpstreamAudioEndpoint()
    {
        return mDirectUpstreamAudioEndpoint;
    }

    public void setDirectUpstreamAudioEndpoint(final String directUpstreamAudioEndpoint)
    {
        this.mDirectUpstreamAudioEndpoint = directUpstreamAudioEndpoint;
    }

    public int getVpnForcedDelayMs()
    {
        return mVpnForcedDelayMs;
    }

    public void setVpnForcedDelayMs(int vpnForcedDelayMs)
    {
        mVpnForcedDelayMs = vpnForcedDelayMs;
    }

    public int getBufferForMobileRtspVpnStreamingInMs()
    {
        return mBufferForMobileRtspVpnStreamingInMs;
    }

    public void setBufferForMobileRtspVpnStreamingInMs(int bufferForMobileRtspVpnStreamingInMs)
    {
        mBufferForMobileRtspVpnStreamingInMs = bufferForMobileRtspVpnStreamingInMs;
    }

    public int getBufferForMobileRtspDirectStreamingInMs()
    {
        return mBufferForMobileRtspDirectStreamingInMs;
    }

    public void setBufferForMobileRtspDirectStreamingInMs(int bufferForMobileRtspDirectStreamingInMs)
    {
        mBufferForMobileRtspDirectStreamingInMs = bufferForMobileRtspDirectStreamingInMs;
    }

    public boolean isUnableToConnect()
    {
        return mUnableToConnect;
    }

    public void setUnableToConnect(boolean unableToConnect)
    {
        mUnableToConnect = unableToConnect;
    }

    public CameraCalibrationInfo getCameraCalibrationInfo()
    {
        return mCameraCalibrationInfo;
    }

    public void setCameraCalibrationInfo(CameraCalibrationInfo cameraCalibrationInfo)
    {
        mCameraCalibrationInfo = cameraCalibrationInfo;
    }

    public boolean supportsCameraCalibration()
    {
        // The && short-circuits, so a missing calibration object yields false without a call.
        // Example: info null gives false; info present with getCanCalibrateCamera false also gives
        // false; only a present info reporting true gives true.
        return mCameraCalibrationInfo != null && mCameraCalibrationInfo.getCanCalibrateCamera();
    }

    public void setSupportsSeasonalOverlay(final boolean supportsSeasonalOverlay)
    {
        mSupportsSeasonalOverlay = supportsSeasonalOverlay;
    }

    public boolean getSupportsSeasonalOverlay()
    {
        return mSupportsSeasonalOverlay;
    }

    /**
     * Returns whether a live video frame thumbnail URL is flagged as available and is non-empty.
     */
    public boolean hasLiveVideoFrameThumbnailUrl()
    {
        // Both conditions must hold. Example: the flag is true but the URL is null or empty, so
        // the result is false; the flag is false with a non-empty URL, also false.
        return mHasLiveVideoFrameThumbnailUrl && !BaseStringUtils.isNullOrEmpty(mLiveVideoFrameThumbnailUrl);
    }

    public void setHasLiveVideoFrameThumbnailUrl(final boolean hasLiveVideoFrameThumbnailUrl)
    {
        mHasLiveVideoFrameThumbnailUrl = hasLiveVideoFrameThumbnailUrl;
    }

    public String getLiveVideoFrameThumbnailUrl()
    {
        return mLiveVideoFrameThumbnailUrl;
    }

    public void setLiveVideoFrameThumbnailUrl(String liveVideoFrameThumbnailUrl)
    {
        mLiveVideoFrameThumbnailUrl = liveVideoFrameThumbnailUrl;
    }

    public void setSupportsFullDuplex(boolean supportsFullDuplex)
    {
        mSupportsFullDuplex = supportsFullDuplex;
    }

    public boolean getSupportsFullDuplex()
    {
        return mSupportsFullDuplex;
    }

    /**
     * Check if camera is reporting that volume adjustment is supported.
     *
     * @return true if downstream and upstream audio are supported and volume adjustment is supported. otherwise returns false.
     */
    public boolean supportsVolumeAdjustment()
    {
        // Builds on supportsTwoWayAudio. Example: volume flag true, downstream true, upstream
        // false makes supportsTwoWayAudio false, so the method returns false even though the
        // volume flag alone is true.
        return mSupportsVolumeAdjustment && supportsTwoWayAudio();
    }

    public void setSupportsVolumeAdjustment(boolean supportsVolumeAdjustment)
    {
        mSupportsVolumeAdjustment = supportsVolumeAdjustment;
    }

    /**
     * Whether the camera supports both downstream and upstream audio.
     *
     * @return true if downstream and upstream audio are both supported, otherwise false.
     */
    public boolean supportsTwoWayAudio()
    {
        // Combines the raw downstream and upstream flags; the downstream flag has no getter of its
        // own and is only read here.
        return mSupportsDownStreamAudio && mSupportsUpstreamAudio;
    }

    // Base constructor
    //----------------------------------------------
    public CameraListItem()
    {

    }

    // Parcelable Stuff
    //----------------------------------------------

    public void setLastStreamingType(ConnectionTypeEnum steamingType)
    {
        // Stores the value as given, including null, which the parcel encodes as -1.
        mLastStreamingType = steamingType;
    }

    public ConnectionTypeEnum getLastStreamingType()
    {
        return mLastStreamingType;
    }

    @Override
    public int describeContents()
    {
        // Zero means the flattened form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The write order defines the parcel layout, and the Parcel constructor reads the fields
        // in exactly this sequence. Adding, removing or reordering a field on one side but not the
        // other shifts every later read onto the wrong bytes.
        dest.writeString(this.mCameraSessionToken);
        dest.writeString(this.mCameraSessionTokenExpirationTimeUtc);
        dest.writeString(this.mMacAddress);
        dest.writeString(this.mCameraDescription);
        // Each boolean is written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.mSupportsPanTilt ? (byte) 1 : (byte) 0);
        // For a null list writeTypedList writes a length of -1 and createTypedArrayList returns
        // null, so null and empty lists survive the round trip as different values.
        dest.writeTypedList(this.mPanTiltPresetItems);
        dest.writeStringList(this.mPanTiltPresets);
        dest.writeByte(this.mSupportsEnhancedMode ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.mEnhancedModeZoomThreshold);
        dest.writeByte(this.mIsInEnhancedMode ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLocalEndpoint);
        dest.writeString(this.mPublicEndpoint);
        dest.writeString(this.mVpnEndpoint);
        dest.writeString(this.mLocalRtspEndpoint);
        dest.writeString(this.mPublicRtspEndpoint);
        dest.writeString(this.mVpnRtspEndpoint);
        dest.writeString(this.mLocalUpstreamAudioEndpoint);
        dest.writeString(this.mVpnUpstreamAudioEndpoint);
        dest.writeString(this.mPublicUpstreamAudioEndpoint);
        // writeParcelable records the concrete class name before the contents, or a null marker,
        // which is why the reader needs a class loader.
        dest.writeParcelable(this.mDefaultUpstreamAudioVolume, flags);
        dest.writeString(this.mLogin);
        dest.writeString(this.mPassword);
        dest.writeByte(this.mLocalConnectionMayWork ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsRecordNow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsCenterCamera ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsRtspStreaming ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsMJpegStreaming ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsMobileResolutionCommands ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsDownStreamAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsUpstreamAudio ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsVolumeAdjustment ? (byte) 1 : (byte) 0);
        // Ints are written at full width, so any value, including negatives, round-trips
        // unchanged.
        dest.writeInt(this.mStreamConnectionType);
        dest.writeInt(this.mDeviceId);
        dest.writeInt(this.mUnitId);
        dest.writeByte(this.mDirectConnectionMayWork ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDirectEndpoint);
        dest.writeString(this.mRtspDirectEndpoint);
        dest.writeString(this.mDirectUpstreamAudioEndpoint);
        dest.writeInt(this.mVpnForcedDelayMs);
        dest.writeParcelable(this.mCameraCalibrationInfo, flags);
        dest.writeByte(this.mHasLiveVideoFrameThumbnailUrl ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLiveVideoFrameThumbnailUrl);
        dest.writeByte(this.mSupportsFullDuplex ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mBufferForMobileRtspVpnStreamingInMs);
        dest.writeInt(this.mBufferForMobileRtspDirectStreamingInMs);
        // Enums travel as their ordinal, with -1 for null. Example: a constant at ordinal 2 is
        // written as 2 and read back as values()[2]. Reordering enum constants changes which value
        // a parcel written before the change decodes to.
        dest.writeInt(this.mLastStreamingType == null ? -1 : this.mLastStreamingType.ordinal());
        dest.writeByte(this.mUnableToConnect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mSupportsSeasonalOverlay ? (byte) 1 : (byte) 0);
        // Same ordinal scheme as the streaming type above, with the null test written the other
        // way round but producing the same encoding.
        dest.writeInt(this.viewType != null ? this.viewType.ordinal() : -1);
        dest.writeByte(this.mIsNestCamera ? (byte) 1 : (byte) 0);
        dest.writeString(this.mThirdPartyDeviceID);
        // The final write; the constructor's last read must match it.
        dest.writeByte(this.mSupportsWebRTC ? (byte) 1 : (byte) 0);
    }

    /**
     * Rebuilds an item from a parcel produced by writeToParcel, reading each field in the same
     * order and with the same type that was written.
     */
    protected CameraListItem(Parcel in)
    {
        this.mCameraSessionToken = in.readString();
        this.mCameraSessionTokenExpirationTimeUtc = in.readString();
        this.mMacAddress = in.readString();
        this.mCameraDescription = in.readString();
        this.mSupportsPanTilt = in.readByte() != 0;
        // Each element is built through PanTiltPreset.CREATOR; a length of -1 gives back a null
        // list.
        this.mPanTiltPresetItems = in.createTypedArrayList(PanTiltPreset.CREATOR);
        this.mPanTiltPresets = in.createStringArrayList();
        this.mSupportsEnhancedMode = in.readByte() != 0;
        this.mEnhancedModeZoomThreshold = in.readDouble();
        this.mIsInEnhancedMode = in.readByte() != 0;
        this.mLocalEndpoint = in.readString();
        this.mPublicEndpoint = in.readString();
        this.mVpnEndpoint = in.readString();
        this.mLocalRtspEndpoint = in.readString();
        this.mPublicRtspEndpoint = in.readString();
        this.mVpnRtspEndpoint = in.readString();
        this.mLocalUpstreamAudioEndpoint = in.readString();
        this.mVpnUpstreamAudioEndpoint = in.readString();
        this.mPublicUpstreamAudioEndpoint = in.readString();
        // The CameraVolumeInformation class loader resolves the class name that writeParcelable
        // stored; a null marker yields null.
        this.mDefaultUpstreamAudioVolume = in.readParcelable(CameraVolumeInformation.class.getClassLoader());
        this.mLogin = in.readString();
        this.mPassword = in.readString();
        this.mLocalConnectionMayWork = in.readByte() != 0;
        this.mSupportsRecordNow = in.readByte() != 0;
        this.mSupportsCenterCamera = in.readByte() != 0;
        this.mSupportsRtspStreaming = in.readByte() != 0;
        this.mSupportsMJpegStreaming = in.readByte() != 0;
        this.mSupportsMobileResolutionCommands = in.readByte() != 0;
        this.mSupportsDownStreamAudio = in.readByte() != 0;
        this.mSupportsUpstreamAudio = in.readByte() != 0;
        this.mSupportsVolumeAdjustment = in.readByte() != 0;
        this.mStreamConnectionType = in.readInt();
        this.mDeviceId = in.readInt();
        this.mUnitId = in.readInt();
        this.mDirectConnectionMayWork = in.readByte() != 0;
        this.mDirectEndpoint = in.readString();
        this.mRtspDirectEndpoint = in.readString();
        this.mDirectUpstreamAudioEndpoint = in.readString();
        this.mVpnForcedDelayMs = in.readInt();
        // Same nested-Parcelable handling as the volume information, using the
        // CameraCalibrationInfo class loader.
        this.mCameraCalibrationInfo = in.readParcelable(CameraCalibrationInfo.class.getClassLoader());
        this.mHasLiveVideoFrameThumbnailUrl = in.readByte() != 0;
        this.mLiveVideoFrameThumbnailUrl = in.readString();
        this.mSupportsFullDuplex = in.readByte() != 0;
        this.mBufferForMobileRtspVpnStreamingInMs = in.readInt();
        this.mBufferForMobileRtspDirectStreamingInMs = in.readInt();
        int tmpMLastStreamingType = in.readInt();
        // -1 maps back to null; any other value indexes values(), so a number outside the enum's
        // range throws ArrayIndexOutOfBoundsException here.
        this.mLastStreamingType = tmpMLastStreamingType == -1 ? null : ConnectionTypeEnum.values()[tmpMLastStreamingType];
        this.mUnableToConnect = in.readByte() != 0;
        this.mSupportsSeasonalOverlay = in.readByte() != 0;
        int tmpViewType = in.readInt();
        // Decoded the same way as the streaming type: -1 becomes null, and an out-of-range ordinal
        // throws.
        this.viewType = tmpViewType == -1 ? null : VideoViewHolderTypeEnum.values()[tmpViewType];
        this.mIsNestCamera = in.readByte() != 0;
        this.mThirdPartyDeviceID = in.readString();
        // The final read, matching the final write in writeToParcel.
        this.mSupportsWebRTC = in.readByte() != 0;
    }

    /**
     * Android finds this public static final field by the name CREATOR when it unparcels an item,
     * so it must keep that name and modifiers.
     */
    public static final Creator<CameraListItem> CREATOR = new Creator<CameraListItem>()
    {
        @Override
        public CameraListItem createFromParcel(Parcel source)
        {
            // Delegates to the protected Parcel constructor, which performs all the field reads.
            return new CameraListItem(source);
        }

        @Override
        public CameraListItem[] newArray(int size)
        {
            // Returns an array of the given size filled with nulls; the Parcel framework fills it
            // when reading typed arrays.
            return new CameraListItem[size];
        }
    };
}
