/*
 * Presents a dropdown setting for the settings list. It passes through the wrapped setting's
 * selectable rows and reports view type 2, which the settings adapter maps to the spinner-based
 * dropdown row holder.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSetting;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;

import java.util.ArrayList;

public class DropdownSettingPresentable extends BaseSettingPresentable<DropdownSetting> {

    public DropdownSettingPresentable(DropdownSetting baseSetting, boolean showStandAloneAsClickableRow) {
        super(baseSetting, showStandAloneAsClickableRow);
    }

    public ArrayList<DropdownSettingItemRow> getDropdownSettingItems() {
        return mSetting.getDropdownSettingItems();
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
