/*
 * Adds a polling manager to the base presentable and derives polling state from the id set that
 * each subclass returns from getPollingIds. Subclasses also supply getDesiredState, which they
 * read from the same manager.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.PollingIdProvider;

public abstract class BasePollingDevicePresentable<T, R, S> extends BaseDevicePresentable<T, R, S> implements PollingIdProvider {

	protected UberPollingManager mUberPollingManager;

	public BasePollingDevicePresentable(int customerId, boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior,
										Behavior onDialogFinishedBehavior, UberPollingManager uberPollingManager, T item, R resources, boolean isEditable) {
		super(item, resources, customerId, hasWritePermission, onClickBehavior, onLongClickBehavior, onDialogFinishedBehavior, isEditable);
		this.mUberPollingManager = uberPollingManager;
	}

	@Override
	public boolean isPolling() {
		// True when the set has any id, so it reports polling for the whole device type, not just
		// this device.
		return getPollingIds().size() > 0;
	}

	@Override
	public boolean isPollingForId(int id) {
		// Checks one specific id; MultiStateItemPresentable uses this with its own item id.
		return getPollingIds().contains(id);
	}

	/**
	 * Subclasses read this from the polling manager by device id; it is used as the status while
	 * the device is polling.
	 */
	protected abstract S getDesiredState();
}
