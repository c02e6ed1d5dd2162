/*
 * Moves to the home view: with a valid customer id it switches to that customer's system, tagged
 * as coming from the native bridge summary; otherwise it calls removeAllFragments(true) on the
 * transitioner.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.TransitionToNativeView;

public class Home implements NativeViewInterface {

    private final int mCustomerId;

    /**
     * The id is fixed at construction, so every transition call takes the same branch.
     */
    public Home(int customerId) {
        mCustomerId = customerId;
    }

    @Override
    public void transition(NativeViewTransitioner nativeViewTransitioner) {
        if (mCustomerId != TransitionToNativeView.INVALID_CUSTOMER_ID) {
            nativeViewTransitioner.performTransition(mCustomerId, SwitchingSystemFrom.NATIVE_BRIDGE_SUMMARY);
        } else {
            nativeViewTransitioner.removeAllFragments(true);
        }
    }
}
