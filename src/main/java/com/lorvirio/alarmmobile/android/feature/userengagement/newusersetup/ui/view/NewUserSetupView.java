/*
 * Defines every screen change the new-user setup presenter can ask for. There is one show call per
 * step: welcome, location permission, push permission, geofence, notification subscriptions,
 * arming reminders, add devices and summary. Setters fill each step with image and text resource
 * ids. Other calls run the toolbar, progress bar, map camera, dialogs, keyboard and the final
 * hand-off to the dashboard. It extends AlarmView typed to NewUserSetupPresenter, and
 * LocationRequestView, so an implementation also meets both of those contracts.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view;

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestView;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Interface to define all needed UI updates for the new user setup work flow.
 */
@SuppressWarnings("CyclicClassDependency")
public interface NewUserSetupView extends AlarmView<NewUserSetupPresenter>, LocationRequestView {

    void showWelcomeView();

    void showSummaryView();

    void showGeoLocationPermissionView();

    void showPushPermissionView();

    void showGeoFenceView();

    void showNotificationSubscriptionView();

    void showAddDevicesView();

    void showArmingRemindersView(int reminderDescriptionId);

    void updateGeoFenceSize(int size);

    void showProgressBar(boolean show);

    void setToolbarInfo(String toolbarTitle, boolean enableBackButton);

    /**
     * The metric flag travels with the radius, so the view gets both values in one call.
     */
    void updateRadiusText(int radius, boolean metric);

    void clearToolbar();

    void setWelcomeImage(int welcomeImageRes);

    void setWelcomeDescriptionText(int welcomeDescriptionTextRes);

    void setGeoImage(int geoImageRes);

    void setGeoTitleText(int geoTitleTextRes);

    void setGeoDescriptionText(int geoDescriptionTextRes);

    void finishAndGoToDashboard();

    void removeLocationUpdates(String provider);

    void showGeoServicesDeniedDialog();

    void showDisableGeoServicesDialog();

    /**
     * Takes a concrete ArrayList of adapter items, not plain subscriptions, so the presenter
     * builds the list items itself.
     */
    void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> notificationSubscriptionAdapterItems);

    void setPushImage(int pushImageRes);

    void clearRadiusText();

    void checkLocationSetting();

    void notifyLocationSettingResult(int result);

    void removeMapView();

    /**
     * This call and setReturnToSavedAddressGone form a pair. The presenter picks one or the other
     * instead of passing a visibility flag.
     */
    void setReturnToSavedAddressVisible();

    void setReturnToSavedAddressGone();

    void updateArmingReminderNotificationText(NotificationSubscription subscription);

    void showAddDevicesWebView();

    void goToNotificationSettings();

    void showOverrideDNDRequestDialog();

    void hideKeyboard();

    void setSummaryImage(int summaryImageRes);

    void setSummaryDescriptionText(int summaryDescriptionTextRes);

    void showAddressInfo(String addressInfo);

    void animateCameraLatLngTo(LatLng latLng);

    void animateCameraZoomTo(float zoom);

    /**
     * Sets the position and the zoom in one call, where the two animate calls each change only one
     * of them.
     */
    void moveCameraPositionTo(LatLng latLng, float zoom);
}
