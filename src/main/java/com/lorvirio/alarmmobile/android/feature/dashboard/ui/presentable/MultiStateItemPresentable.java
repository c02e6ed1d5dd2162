/*
 * Maps a multi-state item's current status to a ResTuple from the resources collection, and takes
 * the icon, colors and texts from that tuple. The status is the polling manager's desired state
 * while this item's id is being polled, and the item's own status otherwise. Each getter does its
 * own lookup, so they all follow the current polling state.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.util.collection.BaseResourcesCollection;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

public abstract class MultiStateItemPresentable<T extends MultiStateItem, R extends BaseResourcesCollection> extends BasePollingDevicePresentable<T, R, Integer> {

	public MultiStateItemPresentable(int customerId, boolean hasWritePermission, Behavior onClickBehavior, Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior,
									 UberPollingManager uberPollingManager, T item, R resources, boolean isEditable) {
		super(customerId, hasWritePermission, onClickBehavior, onLongClickBehavior, onDialogFinishedBehavior, uberPollingManager, item, resources, isEditable);
	}

	@Override
	public boolean isDevicePolling() {
		// The device counts as polling only if its own item id is in the subclass's polling set.
		return isPollingForId(getId());
	}

	@Override
	public Integer getDeviceStatus() {
		if (isDevicePolling()) {
			return getDesiredState();
		}
		else {
			return mItem.getItemStatus();
		}
	}

	@Override
	public int getId() {
		return mItem.getItemId();
	}

	public int getIcon() {
		return getStatusResTuple().getIcon();
	}

	@Override
	public int getIconHd() { return getStatusResTuple().getIconHd(); }

	@Override
	public int getDeviceStatusColor() {
		return getStatusResTuple().getColor();
	}

	public int getDeviceStatusSecondaryColor() {
		return getStatusResTuple().getSecondaryColor();
	}

	@Override
	public String getDeviceDescription() {
		return mItem.getItemName();
	}

	@Override
	public String getDeviceStatusDescription() {
		// The polling text is used only while polling and only if it is non-empty; otherwise the
		// normal status string is shown, also while polling.
		String pollingText = getStatusResTuple().getPollingStr();

		if (isDevicePolling() && !BaseStringUtils.isNullOrEmpty(pollingText)) {
			return pollingText;
		}
		else {
			return getStatusResTuple().getStr();
		}
	}

	@Override
	public CharSequence getContentDescription() {
		// Joins the item name and the status text with a newline, e.g. "Front door\nClosed".
		return getDeviceDescription() + "\n" + getDeviceStatusDescription();
	}

	/**
	 * Reads the instruction resource straight from the resources collection instead of the base
	 * default of an empty string.
	 */
	@Override
	public int getAccessibilityInstructionRes() { return mResources.mAccessibilityInstructionRes; }

	@Override
	public int getDeviceStatusDescriptionColor() {
		return getStatusResTuple().getColorText();
	}

	ResTuple getStatusResTuple() {
		// getDeviceStatus returns an Integer that is unboxed to int here, so it must not return
		// null.
		return getStatusResTuple(getDeviceStatus());
	}

	/**
	 * Subclasses can override this to change how a status number maps to a tuple.
	 */
	protected ResTuple getStatusResTuple(int statusNumber) {
		return mResources.getResTuple(statusNumber);
	}
}
