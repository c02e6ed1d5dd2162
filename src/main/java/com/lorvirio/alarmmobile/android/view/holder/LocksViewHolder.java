/*
 * Supplies the lock layout and the ids of its unlock and lock buttons, glyphs and labels to
 * ScenesViewHolder, which inflates the layout and looks them all up; the constructor adds nothing.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.sectoralarm.sectoradc.R;

public class LocksViewHolder extends ScenesViewHolder
{
	public LocksViewHolder(LinearLayout view)
	{
		super(view);
	}

	@Override
	protected int[] getButtonResourceIds()
	{
		// Unlock is index 0 and lock is index 1 in every array.
		return new int[]{R.id.unlock_button, R.id.lock_button};
	}

	@Override
	protected int[] getButtonGlyphResourceIds()
	{
		return new int[]{R.id.unlock_button_glyph, R.id.lock_button_glyph};
	}

	@Override
	protected int[] getButtonTextResourceIds()
	{
		return new int[]{R.id.unlock_button_text, R.id.lock_button_text};
	}

	@Override
	protected int getInflateId()
	{
		return R.id.locks_buttons_layout;
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.locks_buttons_layout;
	}
}
