/*
 * Wraps one CameraListItem from the web service response for the live-video code, mostly by
 * forwarding each getter to that item. On top of the raw fields it adds a few derived decisions:
 * which stream protocol to use, whether upstream audio is available, and how to assemble
 * RtspStreamProperties from VPN and direct endpoints, each paired with its own buffer time.
 * Equality and hashing rest on the MAC address alone, so two models built from different items for
 * the same camera match in sets and maps. toCameraGroup turns the camera into a single-camera
 * BoundedCameraGroupModel for group-based screens.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamerUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;

public class CameraMemberModel implements ICameraMemberModel
{
    /**
     * The only state; the setters below write straight into this item, so anything else holding
     * the same CameraListItem sees the change.
     */
    private final CameraListItem mCamera;

    public CameraMemberModel(CameraListItem cameraListItem)
    {
        mCamera = cameraListItem;
    }

    public String getMacAddress()
    {
        return mCamera.getMacAddress();
    }

    public String getIdentifier()
    {
        return mCamera.getIdentifier();
    }

    public String getCameraDescription()
    {
        return mCamera.getCameraDescription();
    }

    public boolean getSupportsRecordNow()
    {
        return mCamera.getSupportsRecordNow();
    }

    public boolean getSupportsPanTilt()
    {
        return mCamera.getSupportsPanTilt();
    }

    public int getDeviceId()
    {
        return mCamera.getDeviceId();
    }

    public boolean isUnableToConnect()
    {
        return mCamera.isUnableToConnect();
    }

    public ArrayList<PanTiltPreset> getPanTiltPresetItems()
    {
        return mCamera.getPanTiltPresetItems();
    }

    public boolean supportsRtspStreaming()
    {
        return mCamera.supportsRtspStreaming();
    }

    public boolean supportsWebRTC()
    {
        return mCamera.supportsWebRTC();
    }

    public CameraListItem getCameraListItem()
    {
        return mCamera;
    }

    public boolean supportsEnhancedMode()
    {
        return mCamera.supportsEnhancedMode();
    }

    public boolean supportsMJpegStreaming()
    {
        return mCamera.supportsMJpegStreaming();
    }

    public boolean supportsTwoWayAudio()
    {
        return mCamera.supportsTwoWayAudio();
    }

    public boolean getSupportsCenterCamera()
    {
        return mCamera.getSupportsCenterCamera();
    }

    public void setUnableToConnect(boolean unableToConnect) {mCamera.setUnableToConnect(unableToConnect);}

    public boolean isIsInEnhancedMode()
    {
        return mCamera.isIsInEnhancedMode();
    }

    public double getEnhancedModeZoomThreshold()
    {
        return mCamera.getEnhancedModeZoomThreshold();
    }

    public void setIsInEnhancedMode(boolean isInEnhancedMode)
    {
        mCamera.setIsInEnhancedMode(isInEnhancedMode);
    }

    /**
     * Nest cameras count as supporting upstream audio even when the item's own flag is false.
     */
    public boolean supportsUpstreamAudio() { return mCamera.supportsUpstreamAudio() || isNestCamera(); }

    @Override
    public int getStreamConnectionType() { return mCamera.getStreamConnectionType(); }

    public int getBufferForMobileRtspVpnStreamingInMs(){
        return mCamera.getBufferForMobileRtspVpnStreamingInMs();
    }

    public int getBufferForMobileRtspDirectStreamingInMs(){
        return mCamera.getBufferForMobileRtspDirectStreamingInMs();
    }

    public boolean supportsSeasonalContent() {
        return mCamera.getSupportsSeasonalOverlay();
    }

    public String getPassword() {
        return mCamera.getPassword();
    }

    public String getLogin() {
        return mCamera.getLogin();
    }

    public String getVpnEndpoint() {
        return mCamera.getVpnEndpoint();
    }

    public String getPublicEndpoint() {
        return mCamera.getPublicEndpoint();
    }

    public String getLocalEndpoint() {
        return mCamera.getLocalEndpoint();
    }

    public boolean hasLiveVideoFrameThumbnailUrl() {
        return mCamera.hasLiveVideoFrameThumbnailUrl();
    }

    public String getLiveVideoFrameThumbnailUrl() {
        return mCamera.getLiveVideoFrameThumbnailUrl();
    }

    @Override
    public boolean supportsFullDuplex() { return (mCamera.getSupportsFullDuplex()); }

    public boolean isNestCamera() {return mCamera.isNestCamera();}

    public String getThirdPartyDeviceID() { return mCamera.getThirdPartyDeviceID(); }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        // Requires an exact class match rather than instanceof, so a subclass instance never
        // equals a plain CameraMemberModel.
        if(o == null || CameraMemberModel.class != o.getClass())
            return false;

        CameraMemberModel that = (CameraMemberModel)o;
        // Compares by MAC address only, not by getIdentifier or description; a null MAC on this
        // item throws a NullPointerException here and in hashCode.
        return this.mCamera.getMacAddress().equals(that.mCamera.getMacAddress());
    }

    @Override
    public int hashCode()
    {
        // Hashes the same MAC address that equals compares, which keeps the two consistent.
        return mCamera.getMacAddress().hashCode();
    }

    public CameraGroupModel toCameraGroup()
    {
        // Builds a non-grid group, whose identifier is "single:" followed by this camera's
        // getIdentifier().
        return new BoundedCameraGroupModel(this, false);
    }

    @Override
    public String toString()
    {
        return "CameraMemberModel{" +
                "mCamera=" + mCamera.getCameraDescription() + "}";
    }

    public VideoViewHolderTypeEnum getViewType()
    {
        return mCamera.getViewType();
    }

    public StreamProtocolEnum getStreamProtocol()
    {
        // Checked in priority order: WebRTC only when the camera both supports it and is a Nest
        // camera, then RTSP, then MJPEG. For example, a non-Nest camera flagged for both WebRTC
        // and RTSP gets RTSP.
        if(supportsWebRTC() && isNestCamera()) {
            return StreamProtocolEnum.WEBRTC;
        }
        if(supportsRtspStreaming()){
            return StreamProtocolEnum.RTSP;
        }else if(supportsMJpegStreaming()){
            return StreamProtocolEnum.MJPEG;
        }
        // Reached only when none of the three protocols apply; the caller receives UNKNOWN rather
        // than an exception.
        BaseLogger.w("Camera does not have a supported stream protocol");
        return StreamProtocolEnum.UNKNOWN;
    }

    private String getRtspEndpointForCamera(StreamEndpointEnum endpoint) {
        // Hands both the direct and the VPN RTSP URLs plus the session token to StreamerUtils,
        // which chooses according to the endpoint type.
        return StreamerUtils.getRtspEndpointForCamera(mCamera.getRtspDirectEndpoint(), mCamera.getVpnRtspEndpoint(), mCamera.getCameraSessionToken(), endpoint);
    }

    private EndPointUrl getRtspEndpoint(StreamEndpointEnum endpointType, int bufferTime) {
        // Bundles, for one endpoint type, the RTSP URL, the matching upstream audio URL and the
        // buffer time into a single EndPointUrl.
        return new EndPointUrl(endpointType,
                getRtspEndpointForCamera(endpointType),
                StreamerUtils.getUpstreamAudioEndpoint(mCamera.getDirectUpstreamAudioEndpoint(),
                        mCamera.getVpnUpstreamAudioEndpoint(),
                        mCamera.getCameraSessionToken(), endpointType),
                bufferTime);
    }

    public RtspStreamProperties toStreamProperties2wa(float speakerPortVolume, boolean supports2wa, boolean startMuted) {
        // Two-way-audio variant: the VPN endpoint gets the VPN buffer and the direct endpoint the
        // direct buffer, while speaker volume, two-way-audio support and starting muted come from
        // the caller and full duplex support from the item. The Identifier is keyed by MAC
        // address, unlike toIdentifier.
        RtspStreamProperties properties = new RtspStreamProperties(true,
                supports2wa,
                speakerPortVolume,
                mCamera.getLogin(),
                mCamera.getPassword(),
                getRtspEndpoint(StreamEndpointEnum.VPN, getBufferForMobileRtspVpnStreamingInMs()),
                startMuted,
                getRtspEndpoint(StreamEndpointEnum.DIRECT, getBufferForMobileRtspDirectStreamingInMs()),
                mCamera.getDirectConnectionMayWork(),
                mCamera.getVpnForcedDelayMs(),
                new Identifier(mCamera.getMacAddress(), mCamera.getCameraDescription()),
                false,
                mCamera.getSupportsFullDuplex());

        return properties;
    }

    public RtspStreamProperties toStreamProperties() {
        // Video-only variant with the same endpoints, buffers, direct-connection hint, VPN delay
        // and MAC-keyed Identifier, but without login, password or audio settings.
        return new RtspStreamProperties(getRtspEndpoint(StreamEndpointEnum.VPN, getBufferForMobileRtspVpnStreamingInMs()),
                getRtspEndpoint(StreamEndpointEnum.DIRECT, getBufferForMobileRtspDirectStreamingInMs()),
                mCamera.getDirectConnectionMayWork(),
                mCamera.getVpnForcedDelayMs(),
                new Identifier(mCamera.getMacAddress(), mCamera.getCameraDescription())
        );
    }

    public Identifier toIdentifier()
    {
        // Keyed by getIdentifier() instead of the MAC address used in the stream property
        // identifiers.
        return new Identifier<>(getIdentifier(), getCameraDescription());
    }
}
