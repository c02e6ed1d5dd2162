/*
 * Moves to the thermostats view. With a valid customer id it switches to that customer's system,
 * tagged as coming from the native bridge thermostats entry; otherwise it falls back to the
 * BaseNativeView transition. getFragmentToPush is the hook this class overrides from that base,
 * returning a new ThermostatsFragment on each call.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewTransitioner;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.TransitionToNativeView;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class Thermostats extends BaseNativeView {

    private final int mCustomerId;

    public Thermostats(int customerId) {
        mCustomerId = customerId;
    }

    @Override
    public void transition(NativeViewTransitioner nativeViewTransitioner) {
        if (mCustomerId != TransitionToNativeView.INVALID_CUSTOMER_ID) {
            nativeViewTransitioner.performTransition(mCustomerId, SwitchingSystemFrom.NATIVE_BRIDGE_THERMOSTATS);
        } else {
            // Unlike Home, an invalid id does not remove fragments here but defers to the base
            // behavior.
            super.transition(nativeViewTransitioner);
        }
    }

    @Override
    AlarmFragment getFragmentToPush() {
        return new ThermostatsFragment();
    }
}
