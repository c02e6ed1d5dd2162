/*
 * Gives an image button the single-button background and recolours its image from a colour state
 * list whenever the view's drawable state changes, such as when it is pressed.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class SVRImageButton extends AppCompatImageView
{
	private ColorStateList tint;

	public SVRImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	@Override
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		if (tint != null && tint.isStateful())
		{
			updateTintColor();
		}
	}

	private void updateTintColor()
	{
		// Falls back to colour 0 when the list has no entry for the current state.
		int color = tint.getColorForState(getDrawableState(), 0);
		BaseBrandingUtils.setImageViewTint(this, color);
	}

	private void init()
	{
		// In the layout editor no background or tint is set, and because tint stays null, later
		// tint updates are skipped.
		if (!isInEditMode())
		{
			setBackground(ContextCompat.getDrawable(getContext(), R.drawable.svr_single_button));
			tint = ContextCompat.getColorStateList(getContext(), R.color.svr_single_button_foreground);
		}
	}

	@Override
	public void setImageResource(int resId)
	{
		// Tint is re-applied after setting a new image so it takes the colour for the current
		// state.
		super.setImageResource(resId);
		if (tint != null && tint.isStateful())
		{
			updateTintColor();
		}
	}
}
