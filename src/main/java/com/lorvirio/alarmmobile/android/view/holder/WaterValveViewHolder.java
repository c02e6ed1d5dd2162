/*
 * Supplies the water valve layout and its open and close button, glyph and label ids to
 * ScenesViewHolder, which inflates the layout and looks them up; the constructor only forwards to
 * super.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.sectoralarm.sectoradc.R;

public class WaterValveViewHolder extends ScenesViewHolder
{
	public WaterValveViewHolder(LinearLayout view)
	{
		super(view);
	}

	@Override
	protected int[] getButtonResourceIds()
	{
		// Open is index 0 and close is index 1 across all three arrays.
		return new int[]{R.id.open_button, R.id.close_button};
	}

	@Override
	protected int[] getButtonGlyphResourceIds()
	{
		return new int[]{R.id.open_button_glyph, R.id.close_button_glyph};
	}

	@Override
	protected int[] getButtonTextResourceIds()
	{
		return new int[]{R.id.open_button_text, R.id.close_button_text};
	}

	@Override
	protected int getInflateId()
	{
		return R.id.water_valve_buttons_layout;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.water_valve_buttons_layout;
	}
}
