/*
 * Hands the base native view the fragment from VideoSettingsFragment.newInstance() as the one to
 * push when this view opens.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;

/**
 * Opens the video settings.
 */
public class VideoSettings extends BaseNativeView {

    @Override
    AlarmFragment getFragmentToPush() {
        return VideoSettingsFragment.newInstance();
    }
}
