/*
 * Extends the base setting with an ordered list of dropdown rows. It adds that list to the
 * inherited equality and hash.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

import java.util.ArrayList;

public class DropdownSetting extends BaseSetting
{
    /**
     * Starts as an empty list. The getter returns this same list, so a caller that edits it
     * changes the setting, and the setter stores whatever reference it gets, including null.
     */
    private ArrayList<DropdownSettingItemRow> mDropdownSettingItemRows = new ArrayList<>();

    public ArrayList<DropdownSettingItemRow> getDropdownSettingItems()
    {
        return mDropdownSettingItemRows;
    }

    public void setDropdownSettingItems(ArrayList<DropdownSettingItemRow> dropdownSettingItemRows)
    {
        this.mDropdownSettingItemRows = dropdownSettingItemRows;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        // Checks the exact class before calling super.equals, so a subclass instance is never
        // equal to a DropdownSetting.
        if (o == null || DropdownSetting.class != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }
        DropdownSetting that = (DropdownSetting) o;
        // Handles a null list on either side. ArrayList.equals compares rows pairwise in order,
        // relying on DropdownSettingItemRow's equals.
        return mDropdownSettingItemRows != null ? mDropdownSettingItemRows.equals(that.mDropdownSettingItemRows) : that.mDropdownSettingItemRows == null;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Combines the base hash with the list hash using the usual 31 multiplier; a null list
        // adds 0, so the result matches equals.
        result = 31 * result + (mDropdownSettingItemRows != null ? mDropdownSettingItemRows.hashCode() : 0);
        return result;
    }
}
