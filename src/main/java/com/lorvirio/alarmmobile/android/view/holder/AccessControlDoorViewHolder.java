/*
 * Supplies the door-reader layout and view ids to ScenesViewHolder, which inflates the layout into
 * the card's stub and collects two buttons, glyphs and labels; the constructor only forwards to
 * super.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.sectoralarm.sectoradc.R;

public class AccessControlDoorViewHolder extends ScenesViewHolder
{
	public AccessControlDoorViewHolder(LinearLayout view)
	{
		super(view);
	}

	@Override
	protected int[] getButtonResourceIds()
	{
		// Unlock sits at index 0 and lock at index 1, and the glyph and text arrays below keep
		// that same order.
		return new int[]{R.id.reader_unlock_button, R.id.reader_lock_button};
	}

	@Override
	protected int[] getButtonGlyphResourceIds()
	{
		return new int[]{R.id.reader_unlock_button_glyph, R.id.reader_lock_button_glyph};
	}

	@Override
	protected int[] getButtonTextResourceIds()
	{
		return new int[]{R.id.reader_unlock_button_text, R.id.reader_lock_button_text};
	}

	@Override
	protected int getInflateId()
	{
		return R.id.access_control_door_buttons_layout;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.scenes_edit_access_control_doors_layout;
	}
}
