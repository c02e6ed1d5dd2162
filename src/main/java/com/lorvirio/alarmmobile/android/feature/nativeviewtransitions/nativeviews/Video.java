/*
 * Chooses at transition time between switching systems and pushing the video fragment, based on
 * the customer id it was built with.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.TransitionToNativeView;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;

/**
 * Opens the video screen: of the given system when a customer is named, otherwise of the current
 * one.
 */
public class Video extends BaseNativeView {

    private final int mCustomerId;

    public Video(int customerId) {
        mCustomerId = customerId;
    }

    @Override
    public void transition(NativeViewTransitioner nativeViewTransitioner) {
        // A real id goes to performTransition with the NATIVE_BRIDGE_VIDEO source, so nothing is
        // pushed here and getFragmentToPush is not called.
        if (mCustomerId != TransitionToNativeView.INVALID_CUSTOMER_ID) {
            nativeViewTransitioner.performTransition(mCustomerId, SwitchingSystemFrom.NATIVE_BRIDGE_VIDEO);
        } else {
            // With the invalid id, VideoFragmentMvp is pushed with animation and is not marked as
            // caused by a system switch.
            super.transition(nativeViewTransitioner);
        }
    }

    @Override
    AlarmFragment getFragmentToPush() {
        return VideoFragmentMvp.newInstance();
    }
}
