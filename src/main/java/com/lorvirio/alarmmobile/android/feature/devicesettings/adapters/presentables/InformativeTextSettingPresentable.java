/*
 * Presents a setting whose value is shown as text, as view type 5 in the settings adapter, and
 * otherwise behaves like the base presentable.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

public class InformativeTextSettingPresentable extends BaseSettingPresentable<BaseSetting> {

    public InformativeTextSettingPresentable(BaseSetting baseSetting, boolean showStandAloneAsClickableRow) {
        super(baseSetting, showStandAloneAsClickableRow);
    }

    @Override
    public boolean canShowValueAsText() {
        // Overrides the base class, which returns false.
        return true;
    }

    @Override
    public int getViewType() {
        return 5;
    }
}
