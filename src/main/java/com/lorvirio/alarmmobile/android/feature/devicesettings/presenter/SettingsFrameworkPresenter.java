/*
 * Declares the user actions a settings screen reports to its presenter, such as menu creation,
 * group or setting taps, value changes, dropdown picks and saving. It ties SettingsFrameworkView
 * to SettingsFrameworkClient through AlarmPresenter.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.presenter;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.client.SettingsFrameworkClient;
import com.lorvirio.alarmmobile.android.feature.devicesettings.view.SettingsFrameworkView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface SettingsFrameworkPresenter extends AlarmPresenter<SettingsFrameworkView, SettingsFrameworkClient>
{
    void onCreateOptionsMenu();

    void groupClicked(String groupId);

    void standAloneSettingClicked(String settingId);

    void saveClicked();

    /**
     * Settings and groups are identified by string ids, and new values arrive as strings whatever
     * the setting type.
     */
    void settingValueChanged(String settingId, String newValue);

    /**
     * Returns a boolean, so the caller decides whether to show the discard dialog.
     */
    boolean shouldShowDiscardDialog();

    void doNotSaveChangesClicked();

    void webViewClicked(int sectionId, String subtitle);

    void onDropdownItemSelected(DropdownSettingItemRow dropdownSetting, String settingId);
}
