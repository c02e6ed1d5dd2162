/*
 * Adds a checked flag to multi-state presentables, set from the constructor and changeable through
 * setChecked. The flag is separate from device status and polling, and nothing here reads it
 * except isChecked.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;

public abstract class OpenCloseDevicePresentable<T extends MultiStateItem, R extends BaseResourcesCollection> extends MultiStateItemPresentable<T, R> {

	/**
	 * The only state this class adds; the initial value comes from the isChecked constructor
	 * argument.
	 */
	private boolean mChecked;

	public OpenCloseDevicePresentable(int customerId, boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior,
									  UberPollingManager uberPollingManager, T item, R resources, boolean isChecked, boolean isEditable) {
		super(customerId, hasWritePermission, onClickBehavior, onLongClickBehavior, onDialogFinishedBehavior, uberPollingManager, item, resources, isEditable);
		mChecked = isChecked;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		// Only stores the value; it does not change device status or trigger any behavior.
		mChecked = checked;
	}
}
