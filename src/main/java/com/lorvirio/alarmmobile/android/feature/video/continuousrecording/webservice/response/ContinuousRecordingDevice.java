/*
 * Describes one continuous-recording device: the camera it belongs to plus optional SVR, cloud and
 * SD card property objects. A playback type counts as supported only when its properties object is
 * non-null, so the setters decide what every query here returns. Supported types, speeds and the
 * SD card session token expiry are worked out again on each call from the current fields. No
 * result is cached, so calling a setter later changes all of them.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level container for a Continuous Recording Device.
 */
public class ContinuousRecordingDevice {
    /**
     * Camera this device's recordings belong to; kept only for callers to read back.
     */
    private CameraListItem mAssociatedCamera;

    /**
     * Stored here, but getSupportedPlaybackTypes and the speed lookup look only at the cloud and
     * SD card properties, never at this field.
     */
    private SVRProperties mSVRProperties;
    private CloudRecordingProperties mCloudRecordingProperties;
    private SDCardRecordingProperties mSDCardRecordingProperties;

    public CameraListItem getAssociatedCamera() {
        return mAssociatedCamera;
    }

    public void setAssociatedCamera(final CameraListItem associatedCamera) {
        mAssociatedCamera = associatedCamera;
    }

    public void setSVRProperties(final SVRProperties SVRProperties) {
        mSVRProperties = SVRProperties;
    }

    public CloudRecordingProperties getCloudRecordingProperties() {
        return mCloudRecordingProperties;
    }

    public void setCloudRecordingProperties(final CloudRecordingProperties cloudRecordingProperties) {
        mCloudRecordingProperties = cloudRecordingProperties;
    }

    public SDCardRecordingProperties getSDCardRecordingProperties() {
        return mSDCardRecordingProperties;
    }

    public void setSDCardRecordingProperties(final SDCardRecordingProperties sdCardRecordingProperties) {
        mSDCardRecordingProperties = sdCardRecordingProperties;
    }

    /**
     * Returns supported playback {@link ContinuousRecordingPlaybackType}s.
     */
    public ArrayList<ContinuousRecordingPlaybackType> getSupportedPlaybackTypes() {
        // A new list on every call, so callers may change it without touching the device. The
        // order is fixed: cloud first, then SD card. With both set the result is [CLOUD_RECORDING,
        // SD_CARD_RECORDING]; with neither it is an empty list, never null.
        final ArrayList<ContinuousRecordingPlaybackType> supportedPlaybackTypes = new ArrayList<>();

        if (supportsCloudRecording()) {
            supportedPlaybackTypes.add(ContinuousRecordingPlaybackType.CLOUD_RECORDING);
        }

        if (supportsSDCardRecording()) {
            supportedPlaybackTypes.add(ContinuousRecordingPlaybackType.SD_CARD_RECORDING);
        }

        return supportedPlaybackTypes;
    }

    /**
     * Returns whether or not the supplied {@link ContinuousRecordingPlaybackType} is supported for this device.
     */
    public boolean supportsPlaybackType(final ContinuousRecordingPlaybackType playbackType) {
        // Builds the full list each time and searches it. A null or unrecognized type is simply
        // not found, so the result is false.
        return getSupportedPlaybackTypes().contains(playbackType);
    }

    /**
     * Determines whether or not cloud recording is supported.
     */
    private boolean supportsCloudRecording() {
        // Having a cloud properties object is the only signal of cloud support.
        return getCloudRecordingProperties() != null;
    }

    /**
     * Determines whether or not SD card recording is supported.
     */
    private boolean supportsSDCardRecording() {
        // Having an SD card properties object is the only signal of SD card support.
        return getSDCardRecordingProperties() != null;
    }

    /**
     * Returns the supported speeds for the supplied {@link ContinuousRecordingPlaybackType}
     */
    public List<SupportedPlaybackSpeed> getSupportedPlaybackSpeedsForPlaybackType(final ContinuousRecordingPlaybackType continuousRecordingPlaybackType) {
        // Each branch needs both a matching type and its properties object. Cloud returns the
        // fixed shared 1x/2x/4x list from CloudRecordingProperties. SD card returns whatever list
        // was set on it, which is null if never set.
        if (continuousRecordingPlaybackType == ContinuousRecordingPlaybackType.CLOUD_RECORDING
                && getCloudRecordingProperties() != null) {
            return getCloudRecordingProperties().getSupportedPlaybackSpeeds();
        } else if (continuousRecordingPlaybackType == ContinuousRecordingPlaybackType.SD_CARD_RECORDING
                && getSDCardRecordingProperties() != null) {
            return getSDCardRecordingProperties().getSupportedPlaybackSpeeds();
        }

        // Unsupported, null or unmatched types get a new empty list instead of null.
        return new ArrayList<>();
    }

    /**
     * Returns the token expiration time of the SD card session, otherwise null if SD card playback is not supported.
     */
    public String getSessionTokenExpirationTimeUtc() {
        // The support check guards against a null properties object. The returned string can still
        // be null if the SD card properties never received an expiry.
        if (supportsSDCardRecording()) {
            return mSDCardRecordingProperties.getSessionTokenExpirationTimeUtc();
        }

        return null;
    }
}
