package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.InformativeTextSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;

/**
 * A read-only setting: its name with its value as the subtitle. A stand-alone informative setting
 * shown as a clickable row opens like any other stand-alone setting.
 */
public class InformativeViewHolder extends BaseItemViewHolder<InformativeTextSettingPresentable> {

    public InformativeViewHolder(SettingsFrameworkPresenter presenter, LinearLayout settingsRowLayout) {
        super(presenter, settingsRowLayout);
    }

    /**
     * The title row is shown without a click action, with the value below the name.
     */
    @Override
    public void updateContents(InformativeTextSettingPresentable setting) {
        mRow.setOnClickListener(null);
        mRow.setClickable(false);
        mRow.setVisibility(View.VISIBLE);
        mmSubtitle.setVisibility(View.VISIBLE);
        mmSubtitle.setText(setting.getCurrentValue());
    }
}
