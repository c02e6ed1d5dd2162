package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.audio.ui.fragment.AudioPlaybackFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * Opens the audio screen, where the audio zones and sources are set.
 */
public class AudioSettings extends BaseNativeView {

    @Override
    AlarmFragment getFragmentToPush() {
        return new AudioPlaybackFragment();
    }
}
