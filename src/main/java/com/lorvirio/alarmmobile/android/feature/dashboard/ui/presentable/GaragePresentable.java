/*
 * Garage door presentable that reads its desired state and polling ids from the polling manager's
 * garage-door methods. It asks the item whether remote control is supported, which through the
 * base isEnabled also decides whether the door is enabled.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams;
import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

import java.util.Set;

public class GaragePresentable extends OpenCloseDevicePresentable<GarageDoorItem, BaseResourcesCollection> {

	public GaragePresentable(int customerId, UberPollingManager uberPollingManager, GarageDoorItem item,
							 PresentableParams presentableParams) {
		// Unpacks PresentableParams into the superclass arguments; getIsChecked becomes the
		// initial checked state of OpenCloseDevicePresentable.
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
		// MultiStateItemPresentable.getDeviceStatus returns this instead of the item status while
		// this door's id is in the polling set.
		return mUberPollingManager.getDesiredGarageDoorState(getId());
	}

	@Override
	public Set<Integer> getPollingIds() {
		return mUberPollingManager.getPollingGarageDoorIds();
	}

	@Override
	public int getPresentableType() {
		// Returns the same type value, 1, as LockPresentable.
		return 1;
	}
	@Override
	public boolean supportsRemoteControl() {
		return mItem.supportsRemoteControl();
	}
}
