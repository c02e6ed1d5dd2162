/*
 * Lock presentable whose status adds two extra cases to the multi-state logic: a code for locks
 * that are not securely enrolled and a code for locks that can be unlatched. Polling state and
 * desired state come from the polling manager's lock methods. It always reports error text, and
 * remote control support and malfunction come from the item.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

public class LockPresentable extends OpenCloseDevicePresentable<LockItem, BaseResourcesCollection> {
	public LockPresentable(int customerId, UberPollingManager uberPollingManager, LockItem item,
						   PresentableParams presentableParams) {
		super(customerId,
				presentableParams.hasWritePermission(),
				presentableParams.getOnClickBehavior(),
				presentableParams.getOnLongClickBehavior(),
				presentableParams.getOnDialogFinishedBehavior(),
				uberPollingManager,
				item,
				presentableParams.getResources(),
				presentableParams.getIsChecked(),
				presentableParams.isEditable());
	}

	@Override
	protected Integer getDesiredState() {
		return mUberPollingManager.getDesiredLockState(getId());
	}

	@Override
	public Integer getDeviceStatus() {
		// The checks are ordered: a pending desired state while polling wins over everything, then
		// the enrollment check, then unlatching, then the item's own status. For example, a lock
		// that is not polling, is securely enrolled, supports latch control and has status 3
		// yields 1000000, while the same lock without latch control yields 3.
		if (isDevicePolling()) {
			return getDesiredState();
		}
		else if (!mItem.isSecurelyEnrolled()) {
			// The returned code goes through getStatusResTuple, so the resources collection must
			// hold an entry for it, as it must for 1000000.
			return 13;
		}
		else if (canBeUnlatched()) {
			return 1000000;
		}
		else {
			return mItem.getItemStatus();
		}
	}

	@Override
	public Set<Integer> getPollingIds() {
		return mUberPollingManager.getPollingLockIds();
	}

	@Override
	public boolean supportsRemoteControl() {
		return mItem.supportsRemoteControl();
	}

	@Override
	public int getDeviceErrorStringResId() { return com.sectoralarm.sectoradc.R.string.locks_insecure_warning; }

	@Override
	public boolean hasDeviceErrorText() {
		return true;
	}

	@Override
	public boolean isInMalfunction() {
		return mItem.isInMalfunction();
	}

	@Override
	public int getPresentableType() {
		return 1;
	}

	public boolean canBeUnlatched() {
		// Both conditions are required: latch support alone, or status 3 alone, is not enough.
		return mItem.supportsLatchControl() && mItem.getItemStatus() == 3;
	}
}
