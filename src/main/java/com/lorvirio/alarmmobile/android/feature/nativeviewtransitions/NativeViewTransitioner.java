package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions;

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.SwitchingSystemFrom;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * What a native view needs from the activity to be shown after a web view asked for it.
 */
public interface NativeViewTransitioner {

    /**
     * Switches to the given system and opens the screen that belongs to source there.
     */
    void performTransition(int customerId, SwitchingSystemFrom source);

    /**
     * Clears every fragment, back to the activity's first screen.
     */
    void removeAllFragments(boolean causedByMSA);

    void pushFragment(AlarmFragment fragment, boolean animate, boolean causedByMSA);
}
