/*
 * Base adapter for CardOverlay. It supplies the title, accessibility text, buttons, check boxes
 * and malfunction state, and receives clicks by position. The constructor binds the adapter to its
 * overlay, so a subclass only needs constructing before overlay.update(). update() and
 * updateButtons() let a subclass refresh the overlay after its own state changes. getString and
 * getColor resolve resources through the stored Context.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import java.util.List;

/**
 * Overlay Adapter
 */
public abstract class CardOverlayAdapter
{

	private CardOverlay mCardOverlay;

	protected Context mContext;

	public CardOverlayAdapter(CardOverlay overlay, Context context)
	{
		mCardOverlay = overlay;

		// Registration happens here, so a newer adapter made for the same overlay replaces an
		// older one.
		overlay.setCardOverlayAdapter(this);

		mContext = context;
	}

	public abstract List<CardButton> getCardButtons();

	public abstract List<CardCheckBox> getCardCheckBoxes();

	public abstract CharSequence getTitleText();

	public abstract CharSequence getContentDescription();

	public abstract boolean isDeviceInMalfunction();

	public abstract String deviceMalfunctionText();

	public abstract void buttonTitleClicked();

	public abstract void buttonAtPositionClicked(int position);

	/**
	 * Does nothing by default; subclasses that return check boxes override this to react to
	 * toggles.
	 */
	public void checkBoxAtPositionChecked(int position, boolean isChecked)
	{
	}

	public void update()
	{
		mCardOverlay.update();
	}

	public void updateButtons()
	{
		mCardOverlay.updateButtons();
	}

	public String getString(int stringId)
	{
		return mContext.getResources().getString(stringId);
	}

	public int getColor(int colorId)
	{
		return mContext.getResources().getColor(colorId);
	}

	public static class CardButton
	{
		private String mmText;
		private int mmColor;
		private int mmGlyphDrawable;
		private boolean mmIsEnabled;

		public CardButton(String buttonText, int buttonTextColor, int buttonIconImageDrawable)
		{
			mmText = buttonText;
			mmColor = buttonTextColor;
			mmGlyphDrawable = buttonIconImageDrawable;
			// A new button starts enabled until setEnabled changes it.
			mmIsEnabled = true;
		}

		public String getButtonText()
		{
			return mmText;
		}

		public int getButtonColor()
		{
			return mmColor;
		}

		public int getButtonGlyphRes()
		{
			return mmGlyphDrawable;
		}

		public boolean getButtonEnabled() {
			return mmIsEnabled;
		}

		public void setEnabled(boolean isEnabled) {
			mmIsEnabled = isEnabled;
		}
	}

	/**
	 * A non-static inner class, so instances can only be made from an adapter instance.
	 */
	public class CardCheckBox
	{
		private String mmText;
		private boolean mmIsChecked;

		public CardCheckBox(String checkBoxText, boolean isChecked)
		{
			mmText = checkBoxText;
			mmIsChecked = isChecked;
		}

		public String getCheckBoxText()
		{
			return mmText;
		}

		public boolean isChecked()
		{
			return mmIsChecked;
		}
	}

}
