/*
 * Holds a device item with its resources, customer id, write permission and click, long-click and
 * dialog-finished behaviors, and supplies default answers for the device presentable interface:
 * remote control supported, no malfunction, no error text and empty accessibility strings.
 * Subclasses override these defaults per device type.
 */
package com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable;

import com.lorvirio.alarmmobile.android.feature.dashboard.presenter.Behavior;
import com.lorvirio.alarmmobile.android.util.SpannableStringModifier;
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable;
import com.sectoralarm.sectoradc.R;

public abstract class BaseDevicePresentable<T, RS, S> implements DevicePresentable<S>, UpdatablePresentable {

	protected T mItem;
	protected RS mResources;

	private int mSpanSize = 1;

	private boolean mIsEditable;
	protected boolean mHasWritePermission;
	protected Behavior mOnClickBehavior;
	protected Behavior mOnLongClickBehavior;
	protected Behavior mOnDialogFinishedBehavior;
	protected SpannableStringModifier mSpannableStringModifier;
	protected int mCustomerId;

	public BaseDevicePresentable (T item, RS resources, int customerId, boolean hasWritePermission, Behavior onClickBehavior,
								  Behavior onLongClickBehavior, Behavior onDialogFinishedBehavior, boolean isEditable) {
		this.mItem = item;
		this.mResources = resources;
		this.mCustomerId = customerId;
		this.mHasWritePermission = hasWritePermission;
		this.mOnClickBehavior = onClickBehavior;
		this.mOnLongClickBehavior = onLongClickBehavior;
		this.mOnDialogFinishedBehavior = onDialogFinishedBehavior;
		// Each presentable gets its own SpannableStringModifier instance.
		this.mSpannableStringModifier = new SpannableStringModifier();
		this.mIsEditable = isEditable;
	}

	public T getItem() {
		return mItem;
	}

	@Override
	public boolean supportsRemoteControl() {
		return true;
	}

	@Override
	public boolean isInMalfunction() { return false; }

	@Override
	public boolean isEnabled() { return mHasWritePermission && supportsRemoteControl(); }

	@Override
	public int getAccessibilityInstructionRes() {
		return R.string.empty_string;
	}

	@Override
	public CharSequence getActionDescription() { return ""; }

	@Override
	public CharSequence getContentDescription() { return ""; }

	@Override
	public boolean hasDeviceErrorText() { return false; }

	/**
	 * Zero is not a valid Android resource id; it pairs with hasDeviceErrorText returning false.
	 */
	@Override
	public int getDeviceErrorStringResId() { return 0; }
}
