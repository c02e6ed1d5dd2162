/*
 * Binds one settings row in a RecyclerView, either as a clickable summary row or as the subclass's
 * own inline controls. update always sets the title, then picks a mode from the setting. A
 * clickable row hides the contents, routes taps to rowClicked and shows the current value as a
 * subtitle only when it can be shown as text. Otherwise the row is hidden and updateContents draws
 * the controls. The base hideContents and updateContents do nothing, and the base click passes the
 * setting id to the shared presenter.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.sectoralarm.sectoradc.R;

public class BaseItemViewHolder<T extends SettingPresentable> extends RecyclerView.ViewHolder {
    protected SettingsFrameworkPresenter mPresenter;

    private TextView mmTitle;
    protected TextView mmSubtitle;
    protected ViewGroup mRow;

    public BaseItemViewHolder(SettingsFrameworkPresenter presenter, ViewGroup settingsRowLayout) {
        super(settingsRowLayout);
        mPresenter = presenter;

        mmTitle = settingsRowLayout.findViewById(R.id.settings_title);
        mmSubtitle = settingsRowLayout.findViewById(R.id.settings_subtitle);
        mRow = settingsRowLayout.findViewById(R.id.title_layout);
    }

    public void update(final T setting) {
        mmTitle.setText(setting.getName());
        if (setting.shouldDisplayAsClickableRow()) {
            hideContents();
            // The listener is replaced on every bind and captures this setting, so a recycled
            // holder reports the setting it shows now, not one from an earlier bind.
            mRow.setOnClickListener(view -> rowClicked(setting));
            mRow.setVisibility(View.VISIBLE);
            if (!setting.canShowValueAsText()) {
                mmSubtitle.setVisibility(View.GONE);
            }
            else {
                mmSubtitle.setVisibility(View.VISIBLE);
                mmSubtitle.setText(setting.getCurrentValue());
            }
        } else {
            mRow.setVisibility(View.GONE);
            updateContents(setting);
        }
    }

    protected void rowClicked(@NonNull SettingPresentable settingPresentable) {
        mPresenter.standAloneSettingClicked(settingPresentable.getUniqueMobileSettingId());
    }

    public void hideContents() {
    }

    public void updateContents(T setting) {
    }
}
