/*
 * Presentable for one ButterflyMX reader, built from a ReaderItem and the shared polling manager.
 * Its status reads the manager's buzz open polling ids on every call. So it switches to
 * STATE_BUZZING while its id is being polled and back to the reader's own status afterwards,
 * without being rebuilt.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.OpenCloseDevicePresentable;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

/**
 * A ButterflyMX intercom reader. While a buzz open is pending for it, it shows the buzzing state
 * (3523).
 */
public class IntercomReaderPresentable extends OpenCloseDevicePresentable<ReaderItem, BaseResourcesCollection> {

    /** The state shown while a buzz open is pending. */
    public static final int STATE_BUZZING = 3523;

    public IntercomReaderPresentable(int id, UberPollingManager uberPollingManager, ReaderItem item, PresentableParams presentableParams) {
        // Write permission, behaviors, resources, and the checked and editable flags all come from
        // presentableParams.
        super(id, presentableParams.hasWritePermission(), presentableParams.getOnClickBehavior(), presentableParams.getOnLongClickBehavior(), presentableParams.getOnDialogFinishedBehavior(),
                uberPollingManager, item, presentableParams.getResources(), presentableParams.getIsChecked(), presentableParams.isEditable());
    }

    @Override
    protected Integer getDesiredState() {
        // Buzz open is the only command, so the buzzing state is always the one aimed for.
        return STATE_BUZZING;
    }

    @Override
    public Integer getDeviceStatus() {
        // A pending buzz open outranks the reader's reported state.
        if (isPollingForBuzzOpen()) {
            return STATE_BUZZING;
        }
        return super.getDeviceStatus();
    }

    public Set<Integer> getPollingIds() {
        return mUberPollingManager.getPollingButterflyMXBuzzOpenReaderIds();
    }

    public boolean isPollingForBuzzOpen() {
        return getPollingIds().contains(getId());
    }

    @Override
    public int getPresentableType() {
        return 8;
    }
}
