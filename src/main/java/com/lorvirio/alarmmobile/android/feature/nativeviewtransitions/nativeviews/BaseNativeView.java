package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * A native view shown by pushing its fragment on top of the web view.
 */
public abstract class BaseNativeView implements NativeViewInterface {

    abstract AlarmFragment getFragmentToPush();

    @Override
    public void transition(NativeViewTransitioner nativeViewTransitioner) {
        nativeViewTransitioner.pushFragment(getFragmentToPush(), true, false);
    }
}
