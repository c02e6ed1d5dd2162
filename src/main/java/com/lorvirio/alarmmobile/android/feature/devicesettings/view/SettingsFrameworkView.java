/*
 * Defines the operations a settings presenter may call on its screen: toggling and filling the
 * warning, description and updated-at areas, switching between progress, error and list states,
 * showing the save control, and navigating to nested settings, web views, dropdown and discard
 * dialogs. SettingsFrameworkFragment implements it; the presenter type parameter ties it to
 * SettingsFrameworkPresenter.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.view;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.SettingsListRequestTypeEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.dropdownsetting.DropdownSettingItemRow;
import com.lorvirio.alarmmobile.android.feature.devicesettings.presenter.SettingsFrameworkPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;

import java.util.ArrayList;

public interface SettingsFrameworkView extends AlarmView<SettingsFrameworkPresenter> {

    /**
     * In the fragment this shows or hides the save item, and it does nothing before the menu
     * exists.
     */
    void enableSaveButton(boolean shouldEnable);

    void setWarningVisibility(boolean shouldDisplayWarnings);

    void setWarningText(String warningText);

    void setDescriptionVisibility(boolean shouldDisplayDescription);

    void setDescriptionText(String descriptionText);

    void setUpdatedAtVisibility(boolean shouldDisplayUpdatedAt);

    void setUpdatedAtTodayText(String todayTime);

    /**
     * Used instead of setUpdatedAtTodayText when the update date is not today. The time comes
     * first, then the date.
     */
    void setUpdatedAtOtherThanTodayText(String nonTodayTime, String nonTodayDate);

    void showDiscardLocalChangesDialog();

    void showSettingChangedMessage(String message, boolean returnToFeatureScreen);

    void animateLoadingAtTop();

    void setAdapter(ArrayList<SettingPresentable> settingPresentables);

    void showStandAloneSetting(String settingId, SettingsListRequestTypeEnum settingCategory, String messageOnSuccess, String messageOnFailure, boolean saveOnStandAloneNavigate);

    void showWebViewSetting(int webViewItemId, String title);

    void showGroupSettings(String groupId, SettingsListRequestTypeEnum requestTypeEnum, String messageOnSuccess, String messageOnFailure, boolean requestDataFromBackend, boolean autoSaveOnChange);

    void finishFragment(boolean returnToFeatureScreen);

    /**
     * The setting id and row key are returned unchanged with a positive dialog result and passed
     * to the presenter's settingValueChanged.
     */
    void launchDropdownDialog(DropdownSettingItemRow dropdownSettingItemRow, String settingId, String dropdownSettingItemRowKey);

    void showErrorText();

	void setupFragmentTitle(String title);

    void showProgressBar(boolean show);
}
