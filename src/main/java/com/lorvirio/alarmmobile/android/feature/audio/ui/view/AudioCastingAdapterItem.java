package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;

/**
 * A zone in the casting list: whether the chosen source should play on it, and its volume and
 * mute as shown (changed here before they are sent).
 */
public class AudioCastingAdapterItem implements AudioVolumeView.VolumeItem {

    private final AudioZoneItem mZone;
    private boolean mChecked;
    private int mVolume;
    private boolean mMuted;

    public AudioCastingAdapterItem(AudioZoneItem zone, boolean checked) {
        mZone = zone;
        mChecked = checked;
        mVolume = zone.getVolume();
        mMuted = zone.isMuted();
    }

    public AudioZoneItem getZone() {
        return mZone;
    }

    public String getName() {
        return mZone.getName();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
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

    public void setMuted(boolean muted) {
        mMuted = muted;
    }
}
