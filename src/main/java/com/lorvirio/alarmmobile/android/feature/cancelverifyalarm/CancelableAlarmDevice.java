package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

/**
 * A device (sensor) whose event set off a cancelable alarm.
 */
public class CancelableAlarmDevice {

    private int mDeviceId;
    private String mDeviceName;

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }
}
