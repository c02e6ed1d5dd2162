/*
 * Settings row whose value can always be shown as text; everything else comes from
 * BaseSettingPresentable.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

/**
 * A free-text setting, edited in a text field.
 */
public class TextSettingPresentable extends BaseSettingPresentable<BaseSetting> {

    /**
     * showStandAloneAsClickableRow is passed to the base class unchanged.
     */
    public TextSettingPresentable(BaseSetting baseSetting, boolean showStandAloneAsClickableRow) {
        super(baseSetting, showStandAloneAsClickableRow);
    }

    @Override
    public boolean canShowValueAsText() {
        return true;
    }

    @Override
    public int getViewType() {
        // 6 selects TextViewHolder in SettingItemsAdapter.
        return 6;
    }
}
