/*
 * Holds the name of a device on a network; equality and hashing use only that name, and two
 * instances without a name count as equal.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject;

public class DeviceOnNetwork {
    private String mDeviceName;

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceOnNetwork that = (DeviceOnNetwork) o;

        return mDeviceName != null ? mDeviceName.equals(that.mDeviceName) : that.mDeviceName == null;
    }

    @Override
    public int hashCode() {
        return mDeviceName != null ? mDeviceName.hashCode() : 0;
    }
}
