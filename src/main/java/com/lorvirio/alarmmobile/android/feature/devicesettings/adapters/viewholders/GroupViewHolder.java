/*
 * Binds a group row of the settings list. When the row is clicked, it asks the presenter to open
 * that group by its unique mobile setting id.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.viewholders;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.GroupSettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;

/**
 * A group row: a clickable title that opens the settings of the group.
 */
public class GroupViewHolder extends BaseItemViewHolder<GroupSettingPresentable> {

    public GroupViewHolder(SettingsFrameworkPresenter presenter, LinearLayout settingsRowLayout) {
        super(presenter, settingsRowLayout);
    }

    @Override
    protected void rowClicked(@NonNull SettingPresentable settingPresentable) {
        // The id is read from the presentable passed in at click time, not from a field of the
        // holder.
        mPresenter.groupClicked(settingPresentable.getUniqueMobileSettingId());
    }
}
