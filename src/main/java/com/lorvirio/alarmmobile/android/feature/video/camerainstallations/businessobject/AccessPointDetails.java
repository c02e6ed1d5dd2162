/*
 * Holds one access-point name pattern, which only the setter can change, and gives the object
 * value equality on that pattern alone, so two instances with the same pattern, or both with none,
 * compare equal and hash alike.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public class AccessPointDetails {
    private String mApNamePattern;

    public void setApNamePattern(String apNamePattern) {
        mApNamePattern = apNamePattern;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AccessPointDetails that = (AccessPointDetails) o;

        return mApNamePattern != null ? mApNamePattern.equals(that.mApNamePattern) : that.mApNamePattern == null;
    }

    @Override
    public int hashCode() {
        return mApNamePattern != null ? mApNamePattern.hashCode() : 0;
    }
}
