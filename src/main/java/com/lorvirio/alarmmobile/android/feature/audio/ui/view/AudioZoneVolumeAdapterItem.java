package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * A zone in a volume list. The volume and mute shown can be changed here before they are sent;
 * the zone keeps what the controller last reported, so the two can be compared.
 */
public class AudioZoneVolumeAdapterItem implements AudioVolumeView.VolumeItem {

    private final AudioZoneItem mZone;
    private int mVolume;
    private boolean mMuted;

    public AudioZoneVolumeAdapterItem(AudioZoneItem zone) {
        mZone = zone;
        mVolume = zone.getVolume();
        mMuted = zone.isMuted();
    }

    public AudioZoneItem getZone() {
        return mZone;
    }

    public String getName() {
        return mZone.getName();
    }

    @Override
    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    @Override
    public boolean isVolumeFixed() {
        return mZone.isVolumeFixed();
    }

    @Override
    public boolean isMuted() {
        return mMuted;
    }

    public void setMute(boolean muted) {
        mMuted = muted;
    }
}
