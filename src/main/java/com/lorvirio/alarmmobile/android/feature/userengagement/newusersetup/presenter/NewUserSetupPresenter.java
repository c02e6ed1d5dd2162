/*
 * Declares the new user setup wizard's presenter. The view forwards button presses, map camera and
 * location updates, radius edits and dialog choices to it. setNewUserSetupFlowData brings in the
 * flow data, the unit system, whether Google Play services are present and whether the user came
 * from the app setting migration. It widens the location request presenter with a resume that also
 * says whether a device was added in a web view.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface NewUserSetupPresenter extends AlarmPresenter<NewUserSetupView, NewUserSetupClient>, LocationRequestPresenter {
    void cameraPositionChanged(CameraPosition position, float maxZoom);
    void continueButtonPressed();
    void decreaseRadiusPressed();
    void denyPermissionButtonPressed();
    void increaseRadiusPressed();
    void locationChangedCalled(Location location);
    void locationEnableDialogAllowClicked();
    void locationEnableDialogDenyClicked();
    void myLocationPressed();
    void noThanksButtonPressed();
    void onResumeCalled(boolean hasLocationPermission, boolean hasActivityRecognitionPermission, boolean canPromptAgain, boolean deviceAddedFromWebView);
    void overrideDNDRequestCancelClicked();
    void overrideDNDRequestSettingsClicked();
    void radiusEntered(String newRadius);
    void radiusTextPressed();
    void returnToAddressPressed();
    void setNewUserSetupFlowData(NewUserSetupData newUserSetupData, boolean isMetric, boolean hasGooglePlayServices, boolean fromAppSettingMigration);
    void setupFirstLocation();
    void setupLocationManager(LocationManager locationManager, Runnable locateTimeoutRunnable);

    /**
     * A resume reported without the web view flag means no device was added there.
     */
    @Override
    default void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean canPromptAgain) {
        // The three-argument resume from LocationRequestPresenter and the four-argument one lead
        // to the same handling; here deviceAddedFromWebView is fixed to false.
        onResumeCalled(hasLocationPermission, hasActivityPermission, canPromptAgain, false);
    }
}
