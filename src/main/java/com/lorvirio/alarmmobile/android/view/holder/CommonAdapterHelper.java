/*
 * Gives ScenesEditDeviceAdapterHelper a two-button setup: the device states, highlighted and plain
 * left/right backgrounds, and the button colours.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.sectoralarm.sectoradc.R;

public class CommonAdapterHelper extends ScenesEditDeviceAdapterHelper
{
	@Override
	public int[] getButtonDeviceStates()
	{
		// Index 0 maps to state 3 and index 1 to state 2, in the same left-then-right order as the
		// background and colour arrays.
		return new int[]{3, 2};
	}

	@Override
	public int[] getButtonBackgroundOnResourceIds()
	{
		return new int[]{R.drawable.background_locks_button_left_highlighted, R.drawable.background_locks_button_right_highlighted};
	}

	@Override
	public int[] getButtonBackgroundOffResourceIds()
	{
		return new int[]{R.drawable.background_button_left, R.drawable.background_button_right};
	}

	@Override
	public int[] getButtonColors()
	{
		return new int[]{R.color.lock_unlocked, R.color.lock_locked};
	}
}
