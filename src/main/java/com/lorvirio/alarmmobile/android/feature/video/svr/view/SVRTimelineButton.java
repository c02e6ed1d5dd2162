/*
 * Gives an image button a left or right timeline background chosen by its first styled attribute,
 * then recolours its image from a colour state list whenever its drawable state changes or a new
 * image is set.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

public class SVRTimelineButton extends AppCompatImageView {

	private ColorStateList tint;

	public SVRTimelineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (tint != null && tint.isStateful()) {
			updateTintColor();
		}
	}

	private void updateTintColor() {
		int color = tint.getColorForState(getDrawableState(), 0);
		BaseBrandingUtils.setImageViewTint(SVRTimelineButton.this, color);
	}

	private void init(Context context, AttributeSet attrs) {
		// The styled attributes are read before the edit-mode check, and the finally block
		// recycles the TypedArray even if reading fails.
		TypedArray a = context.obtainStyledAttributes(attrs, com.lorvirio.alarmmobile.android.R.styleable.SVRTimelineButton, 0, 0);
		boolean isLeft;
		try {
			// First attribute of the styleable: 0 places the button on the left
			isLeft = a.getInt(0, 0) == 0;
		}
		finally {
			a.recycle();
		}

		// In the layout editor no background or tint is set; tint stays null, so later recolouring
		// is skipped.
		if (isInEditMode()) {
			return;
		}

		if (isLeft) {
			setBackground(ContextCompat.getDrawable(getContext(), R.drawable.svr_left_button));
		}
		else {
			setBackground(ContextCompat.getDrawable(getContext(), R.drawable.svr_right_button));
		}
		// Both placements share one colour state list; only the background differs.
		tint = ContextCompat.getColorStateList(getContext(), R.color.svr_seekbar_button_foreground);
	}


	@Override
	public void setImageResource(int resId) {
		// Re-applies the tint for the current state after the image changes.
		super.setImageResource(resId);
		if (tint != null && tint.isStateful()) {
			updateTintColor();
		}
	}
}
