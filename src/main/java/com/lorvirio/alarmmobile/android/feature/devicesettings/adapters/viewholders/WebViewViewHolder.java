/*
 * A clickable settings row that asks the presenter to open a web view, and only when the setting
 * allows clicks.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.WebViewPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;

public class WebViewViewHolder extends BaseItemViewHolder<WebViewPresentable> {

    public WebViewViewHolder(SettingsFrameworkPresenter presenter, LinearLayout settingsRowLayout) {
        super(presenter, settingsRowLayout);
    }

    @Override
    protected void rowClicked(@NonNull SettingPresentable settingPresentable) {
        if(settingPresentable.hasPermissionToClick()) {
            // The current value must be an integer string such as "3"; any other value makes
            // parseInt throw NumberFormatException.
            mPresenter.webViewClicked(Integer.parseInt(settingPresentable.getCurrentValue()), settingPresentable.getTitle());
        }
    }
}
