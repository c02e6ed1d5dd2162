/*
 * Holds SVR details that a device receives through ContinuousRecordingDevice.setSVRProperties.
 * Only setters are declared, and each one stores its argument unchanged.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

/**
 * Top-level container for SVR properties.
 */
public class SVRProperties {
    private boolean mIsResponding;
    private String mCameraChannel;
    /**
     * Kept as a raw string; unlike ContinuousRecordingProperties, no parsed Date is derived from
     * it.
     */
    private String mInstallDateUtc;
    private StreamConnectionType mStreamConnectionType;
    /**
     * The SVR itself is described with a CameraListItem, the same type used for the device's
     * associated camera.
     */
    private CameraListItem mSVR;

    public void setIsResponding(final boolean isResponding) {
        mIsResponding = isResponding;
    }

    public void setCameraChannel(final String cameraChannel) {
        mCameraChannel = cameraChannel;
    }

    public void setInstallDateUtc(final String installDateUtc) {
        mInstallDateUtc = installDateUtc;
    }

    public void setStreamConnectionType(final StreamConnectionType streamConnectionType) {
        mStreamConnectionType = streamConnectionType;
    }

    public void setSVR(final CameraListItem SVR) {
        mSVR = SVR;
    }
}
