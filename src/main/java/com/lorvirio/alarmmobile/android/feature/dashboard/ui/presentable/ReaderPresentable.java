/*
 * Adapts a ReaderItem to the open/close device presentable, copying permissions, click behaviors,
 * resources, checked and editable flags out of PresentableParams. Desired state and polling ids
 * come from the shared UberPollingManager, with the polling lookups delegated to
 * AccessControlUtils. While a buzz-open poll is pending for this reader, its status is replaced by
 * a fixed code instead of the inherited status.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.util.AccessControlUtils;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

public class ReaderPresentable extends OpenCloseDevicePresentable<ReaderItem, BaseResourcesCollection> {
    public ReaderPresentable(int id, UberPollingManager uberPollingManager, ReaderItem item, PresentableParams presentableParams) {
        super(id, presentableParams.hasWritePermission(), presentableParams.getOnClickBehavior(), presentableParams.getOnLongClickBehavior(), presentableParams.getOnDialogFinishedBehavior(),
                uberPollingManager, item, presentableParams.getResources(), presentableParams.getIsChecked(), presentableParams.isEditable());
    }

    @Override
    protected Integer getDesiredState() {
        return mUberPollingManager.getDesiredReaderState(getId());
    }

    @Override
    public Integer getDeviceStatus() {
        if (isPollingForBuzzOpen()) {
            // Overrides whatever the superclass reports for as long as the buzz-open poll is in
            // progress; once it ends, the inherited status is returned again.
            return 3523;
        }
        return super.getDeviceStatus();
    }

    public Set<Integer> getPollingIds() {
        return AccessControlUtils.getPollingIds(mUberPollingManager);
    }

    public boolean isPollingForBuzzOpen() {
        return AccessControlUtils.isPollingForBuzzOpen(mUberPollingManager, getId());
    }

    @Override
    public int getPresentableType() {
        return 7;
    }
}
