package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.sectoralarm.sectoradc.R;

/**
 * Disarm, arm stay and arm away, in the same order as the buttons in SecurityViewHolder; the left,
 * middle and right backgrounds follow that order.
 */
public class SecurityAdapterHelper extends ScenesEditDeviceAdapterHelper
{
	@Override
	public int[] getButtonBackgroundOnResourceIds()
	{
		return new int[]{R.drawable.background_locks_button_left_highlighted, R.drawable.background_security_button_middle_highlighted, R.drawable.background_locks_button_right_highlighted};
	}

	@Override
	public int[] getButtonBackgroundOffResourceIds()
	{
		return new int[]{R.drawable.background_button_left, R.drawable.background_button_center, R.drawable.background_button_right};
	}

	@Override
	public int[] getButtonColors()
	{
		return new int[]{R.color.system_disarmed, R.color.system_armed_stay, R.color.system_armed_away};
	}

	@Override
	public int[] getButtonDeviceStates()
	{
		return new int[]{ArmingStateEnum.DISARM.getValue(), ArmingStateEnum.ARM_STAY.getValue(), ArmingStateEnum.ARM_AWAY.getValue()};
	}
}
