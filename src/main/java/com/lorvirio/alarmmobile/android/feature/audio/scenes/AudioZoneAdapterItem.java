/*
 * Wraps an audio zone with the UI state of one row in the scene zone picker. That state is whether
 * the row is enabled, checked, shows a volume selector when clicked and shows a warning, plus the
 * volume chosen for the action. As an AudioVolumeView.VolumeItem, it reports the chosen volume as
 * its own value. Muted and fixed-volume status come from the wrapped zone. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them: zone, four flag bytes, then volume.
 */
package com.lorvirio.alarmmobile.android.feature.audio.scenes;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;

public class AudioZoneAdapterItem implements Parcelable, AudioVolumeView.VolumeItem {

    private AudioZoneItem mAudioZoneItem;

    private boolean mIsEnabled;
    private boolean mIsChecked;
    private boolean mShowVolumeOnClick;
    private boolean mShowWarning;
    private int mDesiredVolume;

    public AudioZoneAdapterItem(AudioZoneItem audioZoneItem) {
        mAudioZoneItem = audioZoneItem;
        // Rows start enabled. Checked, volume-on-click and warning start false, and the desired
        // volume starts at 0 until setVolume is called.
        mIsEnabled = true;
    }

    public AudioZoneItem getAudioZoneItem() {
        return mAudioZoneItem;
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public boolean getShowVolumeOnClick() {
        return mShowVolumeOnClick;
    }

    public void setShowVolumeOnClick(boolean showVolume) {
        mShowVolumeOnClick = showVolume;
    }

    public boolean getShowWarning() {
        return mShowWarning;
    }

    public void setShowWarning(boolean showWarning) {
        mShowWarning = showWarning;
    }

    @Override
    public int getVolume() {
        // Returns the volume chosen for the scene action, held in this wrapper, rather than a
        // value read from the wrapped zone.
        return mDesiredVolume;
    }

    public void setVolume(int volume) {
        mDesiredVolume = volume;
    }

    @Override
    public boolean isMuted() {
        // Delegates to the wrapped zone, so this and isVolumeFixed need a non-null zone.
        return mAudioZoneItem.isMuted();
    }

    @Override
    public boolean isVolumeFixed() {
        return mAudioZoneItem.isVolumeFixed();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. Adding or
        // reordering a field means changing both.
        dest.writeParcelable(this.mAudioZoneItem, 0);
        dest.writeByte(this.mIsEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsChecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowVolumeOnClick ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowWarning ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mDesiredVolume);
    }

    protected AudioZoneAdapterItem(Parcel in) {
        this.mAudioZoneItem = in.readParcelable(AudioZoneItem.class.getClassLoader());
        // Each flag travels as one byte. Writing gives 1 or 0, and reading treats any nonzero byte
        // as true.
        this.mIsEnabled = in.readByte() != 0;
        this.mIsChecked = in.readByte() != 0;
        this.mShowVolumeOnClick = in.readByte() != 0;
        this.mShowWarning = in.readByte() != 0;
        this.mDesiredVolume = in.readInt();
    }

    public static final Parcelable.Creator<AudioZoneAdapterItem> CREATOR = new Parcelable.Creator<AudioZoneAdapterItem>() {
        @Override
        public AudioZoneAdapterItem createFromParcel(Parcel source) {
            return new AudioZoneAdapterItem(source);
        }

        @Override
        public AudioZoneAdapterItem[] newArray(int size) {
            return new AudioZoneAdapterItem[size];
        }
    };
}
