package com.lorvirio.alarmmobile.android.businessobject.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Settings the user chose for one camera on this device.
 */
public class CameraSettings {

    /**
     * Null until the user sets a volume.
     */
    @SerializedName("UpstreamCameraSpeakerVolume")
    @Expose
    private Float upstreamCameraSpeakerVolume;

    /**
     * The volume for talking through the camera's speaker, or valueIfNotSet when the user never
     * set one.
     */
    public float getUpstreamCameraSpeakerVolume(float valueIfNotSet) {
        return upstreamCameraSpeakerVolume != null ? upstreamCameraSpeakerVolume : valueIfNotSet;
    }

    public void setUpstreamCameraSpeakerVolume(float volume) {
        upstreamCameraSpeakerVolume = volume;
    }
}
