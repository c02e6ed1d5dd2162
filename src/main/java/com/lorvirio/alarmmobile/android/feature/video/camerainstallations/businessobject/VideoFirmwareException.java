/*
 * Value holder for a single firmware version string, compared and hashed only by that string; it
 * does not extend any exception type.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public class VideoFirmwareException {

    private String mFirmwareVersion;

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String mFirmwareVersion) {
        this.mFirmwareVersion = mFirmwareVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || VideoFirmwareException.class != o.getClass()) {
            return false;
        }

        boolean result = true;

        final VideoFirmwareException firmwareException = (VideoFirmwareException) o;

        // Null-safe comparison: two null versions count as equal, and a null version never equals
        // a non-null one.
        if (this.mFirmwareVersion != null) {
            result = this.mFirmwareVersion.equals(firmwareException.mFirmwareVersion);
        } else if (firmwareException.mFirmwareVersion != null) {
            result = false;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // A null version hashes to 0, which fits equals treating two nulls as equal.
        return this.mFirmwareVersion != null ? this.mFirmwareVersion.hashCode() : 0;
    }
}
