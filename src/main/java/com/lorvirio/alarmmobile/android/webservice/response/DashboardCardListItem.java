/*
 * Serializable record of a dashboard card's type number and its selected and user-editable flags,
 * with value-based equals and hashCode.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.io.Serializable;

/**
 * Represents a Dashboard card to display to the user.
 */
public class DashboardCardListItem implements Serializable
{
	private int mCardType;
	private boolean mIsSelected;
	private boolean mIsUserEditable;

	public int getCardType()
	{
		return mCardType;
	}

	public void setCardType(int cardName)
	{
		mCardType = cardName;
	}

	public boolean isSelected()
	{
		return mIsSelected;
	}

	public void setSelected(boolean selected)
	{
		mIsSelected = selected;
	}

	public boolean isUserEditable()
	{
		return mIsUserEditable;
	}

	public void setIsUserEditable(boolean isUserEditable)
	{
		mIsUserEditable = isUserEditable;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		// Requires an exact class match, so a subclass instance never equals a plain item.
		if (o == null || DashboardCardListItem.class != o.getClass()) return false;

		DashboardCardListItem that = (DashboardCardListItem) o;

		if (mCardType != that.mCardType) return false;
		if (mIsSelected != that.mIsSelected) return false;
		return (mIsUserEditable == that.mIsUserEditable);
	}

	@Override
	public int hashCode()
	{
		int result = (mCardType);
		// After scaling, selected adds 2 and editable adds 1, so the two flags fill distinct
		// slots. Example: type 3, selected, not editable gives 3*31+2 = 95.
		result = 31 * result + (mIsSelected ? 2 : 0);
		result = result + (mIsUserEditable ? 1 : 0);
		
		return result;
	}
}
