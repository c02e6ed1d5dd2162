/*
 * Gson-mapped camera record pairing a MAC address with its CameraSettings under the JSON names
 * MacAddress and CameraSettings, both marked @Expose.
 */
package com.lorvirio.alarmmobile.android.businessobject.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A camera, by MAC address, with the settings kept for it on this device.
 */
public class Camera {

    @SerializedName("MacAddress")
    @Expose
    private String macAddress;

    /**
     * Left null by Gson when the JSON has no CameraSettings entry, so callers check before
     * reading.
     */
    @SerializedName("CameraSettings")
    @Expose
    private CameraSettings cameraSettings;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public CameraSettings getCameraSettings() {
        return cameraSettings;
    }

    public void setCameraSettings(CameraSettings cameraSettings) {
        this.cameraSettings = cameraSettings;
    }
}
