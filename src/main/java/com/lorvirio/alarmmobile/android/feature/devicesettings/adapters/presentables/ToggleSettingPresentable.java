package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

/**
 * An on/off setting. Its value is "1" when on and "0" when off.
 */
public class ToggleSettingPresentable extends BaseSettingPresentable<BaseSetting> {

    public ToggleSettingPresentable(BaseSetting baseSetting, boolean showStandAloneAsClickableRow) {
        super(baseSetting, showStandAloneAsClickableRow);
    }

    /**
     * On for "1" or "true" (any letter case); off for anything else, including no value.
     */
    public boolean isChecked() {
        String value = getCurrentValue();
        if (value == null) {
            return false;
        }
        value = value.trim();
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    @Override
    public int getViewType() {
        // 7 selects ToggleViewHolder in SettingItemsAdapter.
        return 7;
    }
}
