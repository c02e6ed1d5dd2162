/*
 * Presents a web-view setting, view type 4 in the settings adapter, with a looser click rule than
 * the base class.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

public class WebViewPresentable extends BaseSettingPresentable<BaseSetting> {

    public WebViewPresentable(BaseSetting baseSetting, boolean showStandAloneAsClickableRow) {
        super(baseSetting, showStandAloneAsClickableRow);
    }

    @Override
    public boolean hasPermissionToClick() {
        // Read-only access is enough to open this row, whereas the base class requires READ_WRITE.
        return mSetting.getPermissionValue() == PermissionValueEnum.READ ||
                mSetting.getPermissionValue() == PermissionValueEnum.READ_WRITE;
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
