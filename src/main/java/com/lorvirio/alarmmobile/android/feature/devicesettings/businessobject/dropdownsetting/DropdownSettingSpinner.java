package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Reselecting the current position still reaches the listener, so choosing the same value again is
 * reported like any other choice.
 */
public class DropdownSettingSpinner extends AppCompatSpinner
{
    public DropdownSettingSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        // The old position must be read before super changes it; read afterwards, it would always
        // match.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected)
        {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            if (getOnItemSelectedListener() != null)
            {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void setSelection(int position)
    {
        // Same check as the two-argument overload, for callers that do not pass an animate flag.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected)
        {
            // Spinner does not call the OnItemSelectedListener if the same item is selected, so do it manually now
            if (getOnItemSelectedListener() != null)
            {
                getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
