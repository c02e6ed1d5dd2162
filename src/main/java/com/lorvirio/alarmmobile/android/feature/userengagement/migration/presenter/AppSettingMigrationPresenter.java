/*
 * Declares what the migration wizard's presenter offers on top of the generic presenter bound to
 * its view and client and the location request presenter. The view reports continue and deny
 * presses, the back key and the two do-not-disturb dialog choices here. The two setters hand over
 * the new user setup data and the old phones that push and location settings can move from.
 * loadRadioButtonLayoutData receives the option texts for the radio list.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface AppSettingMigrationPresenter extends AlarmPresenter<AppSettingMigrationView, AppSettingMigrationClient>, LocationRequestPresenter {
    void continueButtonPressed();
    void denyPermissionButtonPressed();
    boolean handleBackButton();
    void loadRadioButtonLayoutData(String[] options);
    void overrideDNDRequestCancelClicked();
    void overrideDNDRequestSettingsClicked();
    void setNewUserSetupData(NewUserSetupData newUserSetupData);
    void setPushGeoDevices(PushGeoDevice[] pushGeoDevices);
}
