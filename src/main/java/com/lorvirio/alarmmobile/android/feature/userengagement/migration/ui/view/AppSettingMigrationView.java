/*
 * Declares what the migration wizard's screen must do when its presenter drives it. It shows each
 * wizard page, enables or focuses the continue button and shows the radio list, dialogs and
 * progress bar. It also reports the summary outcome and leaves for the dashboard, new user setup
 * or the notification settings. It adds location request view behaviour as well.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view;

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;

import java.util.List;

public interface AppSettingMigrationView extends AlarmView<AppSettingMigrationPresenter>, LocationRequestView {
    void clearToolbar();
    void enableContinueButton(boolean enabled);
    void focusContinueButton();
    void goToNotificationSettings();
    void loadDashboard();
    void loadNewUserSetup();
    void setKeepingOldDeviceNoteVisibility(boolean isVisible);
    void setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum migrationDeviceTypeEnum);
    void showEnableGeoServicesDialog(List<GeoServicesFeature> notificationTypeList);
    void showGeoDevicePermissionPage();
    void showMigrationRemoveDevicePage();
    void showMigrationStartPage();
    void showOverrideDNDRequestDialog();
    void showProgressBar(boolean visible);
    void showPushNotificationPermissionPage();
    /**
     * The texts and the values come as separate arrays, with the row chosen at first, a flag for
     * HTML text and the listener to call on each selection.
     */
    void showRadioList(String[] displayValues, Object[] values, int preSelectedIndex, boolean useHtml,
                       BaseRadioButtonLayout.OnRadioButtonSelectedListener onRadioButtonSelectedListener);
    void showSelectDevicePage();
    /**
     * The two flags carry, one each, whether the push part and the location part succeeded, so the
     * view can tell which one failed.
     */
    void showSummaryFailure(boolean pushSuccess, boolean geoSuccess);
    void showSummaryPage();
    void showSummarySuccess();
    void showToolbarBackButton();
}
