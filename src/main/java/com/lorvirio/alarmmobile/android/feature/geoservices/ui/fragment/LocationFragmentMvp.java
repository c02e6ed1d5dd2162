/*
 * Renders the geo services settings screen and forwards each user action to a LocationPresenter,
 * which calls back through the LocationView methods to change the switch, buttons, rows, dialogs
 * and toasts. Dialogs and permission requests are tagged with integer request codes when raised,
 * and the same code is matched in onDialogFinished or onRequestPermissionsResult to pick the
 * presenter callback. On each resume the current location permission, activity permission and
 * re-prompt state are pushed to the presenter. Starting or stopping the location service and
 * reading or writing the geo fence password go through the application's geo services adapter.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature;
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ActionButton;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.view.BrandedSwitch;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * Implements LocationView itself, so the presenter's view callbacks land on the widget fields
 * below.
 */
public class LocationFragmentMvp extends AlarmMvpFragment<LocationClient, LocationView, LocationPresenter> implements LocationView {
    private RelativeLayout mGeoServicesToggleLayout;
    private BrandedSwitch mToggleSwitch;
    private TextView mDisableTrackingForDeviceText;
    private ActionButton mDisableTrackingForDeviceButton;
    private View mIssuesRow;
    private View mManageFencesRow;
    private BrandedProgressBar mProgressBar;
    /**
     * Built from the host activity in onCreate and returned unchanged by getAndroidServiceManager.
     */
    private AndroidServiceManager mAndroidServiceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAndroidServiceManager = new AndroidServiceManager(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.location_fragment, container, false);

        mGeoServicesToggleLayout = rootView.findViewById(R.id.geo_services_toggle_layout);
        mToggleSwitch = rootView.findViewById(R.id.location_service_toggle_switch);
        LinearLayout textLayout = rootView.findViewById(R.id.location_service_text_layout);
        // The text block's accessibility text joins the enable prompt and the optimization
        // explanation with one space, so a screen reader reads both strings as one item.
        textLayout.setContentDescription(String.format("%1$s %2$s",
                getString(R.string.accessibility_enable_location_services_text),
                getString(R.string.location_optimization_text)));
        mDisableTrackingForDeviceText = rootView.findViewById(R.id.location_service_disable_text);
        mDisableTrackingForDeviceButton = rootView.findViewById(R.id.location_stop_tracking_phone_button);
        mIssuesRow = rootView.findViewById(R.id.location_issues_row);
        mManageFencesRow = rootView.findViewById(R.id.location_manage_fences_row);
        mProgressBar = rootView.findViewById(R.id.progress_bar);

        mToggleSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // If the call was user triggered, that means it hasn't occurred because Android automatically called the listener.
            // If that's the case, it means it's time for us to call the necessary methods below.
            if (mToggleSwitch.isUserTriggered()) {
                if (isChecked) {
                    getPresenter().geoServicesToggleButtonChecked();
                } else {
                    getPresenter().geoServicesToggleButtonUnchecked();
                }
            }

            // Runs for user and programmatic changes alike, so a toggleGeoServicesSwitch call
            // still refreshes the accessibility text even though the presenter is only notified of
            // user changes.
            updateGeoServicesToggleContentDescription();
        });

        mDisableTrackingForDeviceButton.setOnClickListener(v -> getPresenter().disableTrackingForDeviceButtonClicked());

        mIssuesRow.setOnClickListener(v -> getPresenter().issuesRowClicked());

        mManageFencesRow.setOnClickListener(v -> getPresenter().manageFencesButtonClicked());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped while detached because the permission checks need a context; the toggle
        // description below is refreshed either way.
        if (getContext() != null) {
            getPresenter().onResumeCalled(LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(getContext()),
                    LocationRequestFragmentHelper.canPromptUserAgain(getAlarmActivity()));
        }

        updateGeoServicesToggleContentDescription();
    }

    @Override
    public LocationPresenter createPresenter() {
        return new LocationPresenterImpl(getApplicationInstance());
    }

    @Override
    public void enableGeoServicesButtons() {
        mToggleSwitch.setEnabled(true);
        mDisableTrackingForDeviceButton.setEnabled(true);
    }

    @Override
    public void disableGeoServicesButtons() {
        mToggleSwitch.setEnabled(false);
        mDisableTrackingForDeviceButton.setEnabled(false);
    }

    @Override
    public void toggleGeoServicesSwitch(boolean newSwitchPosition) {
        // Fires the switch's change listener, which refreshes the accessibility text; the
        // presenter is notified only if isUserTriggered reports a user change.
        mToggleSwitch.setChecked(newSwitchPosition);
    }

    @Override
    public void showDisableTrackingButton() {
        mDisableTrackingForDeviceButton.setVisibility(View.VISIBLE);
        mDisableTrackingForDeviceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDisableTrackingButton() {
        mDisableTrackingForDeviceButton.setVisibility(View.GONE);
        mDisableTrackingForDeviceText.setVisibility(View.GONE);
    }

    @Override
    public void showEnableGeoServicesDialog(List<GeoServicesFeature> notificationTypesList) {
        showFragmentDialog(buildGeoServicesConfirmationDialog(true, notificationTypesList));
    }

    @Override
    public void showDisableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesConfirmationDialog(false, null));
    }

    /**
     * Enable and disable confirmations share request code 1005; the flag key "EXTRA_TURN_ON"
     * passed here is what onDialogFinished reads back from the result's "extra_args" bundle to
     * tell them apart. The disable path passes a null feature list. Returns null when the fragment
     * has no context.
     */
    private AlarmDialogFragmentNew buildGeoServicesConfirmationDialog(boolean enabling, List<GeoServicesFeature> notificationTypesList) {
        if (getContext() != null) {
            return DialogFactory.buildGeoServicesLocationRequestDialogFragment(this,
                    1005,
                    getContext(),
                    enabling,
                    "EXTRA_TURN_ON",
                    notificationTypesList);
        }
        return null;
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent resultData) {
        // Dispatches each dialog result by the request code it was raised with; codes not listed
        // here are ignored.
        switch (requestCode) {
            case 1005:
                Bundle extras = resultData.getBundleExtra("extra_args");
                final boolean enabling = extras.getBoolean("EXTRA_TURN_ON");

                // Only a positive answer is logged to analytics, as a toggle to the enabling
                // state; a negative answer just reports the cancel, and any other result code does
                // nothing.
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    ADCAnalyticsUtilsActions.toggle(enabling,
                            "Geo-Services",
                            "Geo-Services Settings");

                    if (enabling) {
                        if (getContext() != null) {
                            // While enabling, the presenter also learns whether the settings
                            // dialog should be shown; this call is skipped when the fragment is
                            // detached.
                            getPresenter().enableGeoServicesDialogConfirmClicked(LocationRequestFragmentHelper.shouldShowSettingsDialog(getAlarmActivity()));
                        }
                    } else {
                        getPresenter().disableGeoServicesDialogConfirmClicked();
                    }
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    if (enabling) {
                        getPresenter().enableGeoServicesDialogCancelClicked();
                    } else {
                        getPresenter().disableGeoServicesDialogCancelClicked();
                    }
                }
                break;
            // 1007 and 1008 share the cancel callback but differ on confirm: 1007 confirms in
            // place, 1008 sends the user to settings.
            case 1007:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().wrongPermissionsDialogConfirmClicked();
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().wrongPermissionsDialogCancelClicked();
                }
                break;
            case 1008:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().wrongPermissionsDialogGoToSettingsClicked();
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().wrongPermissionsDialogCancelClicked();
                }
                break;
            case 1009:
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    // On a positive answer, devices passing isVersionAtLeast11 take the location
                    // permission path and older ones go to the general settings screen. Unlike the
                    // cases above, every non-positive result counts as a cancel.
                    if (VersionUtils.isVersionAtLeast11()) {
                        getPresenter().wrongPermissionsDialogGoToLocationSettingsClicked();
                    } else {
                        getPresenter().wrongPermissionsDialogGoToSettingsClicked();
                    }
                } else {
                    getPresenter().wrongPermissionsDialogCancelClicked();
                }
                break;
        }
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // The answer returns through onRequestPermissionsResult under code 1006.
        requestPermissions(1006, LocationRequestFragmentHelper.getRequiredPermissions());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 1006 covers the initial location permissions and 1010 the background location permission
        // raised by goToLocationPermissionSettings; other codes are ignored. Only the 1006 path
        // passes the grant results on, while the 1010 path re-checks through the context.
        if (requestCode == 1006) {
            LocationRequestFragmentHelper.onRequestPermissionResult(permissions, grantResults, getPresenter());
        } else if (requestCode == 1010) {
            LocationRequestFragmentHelper.onRequestBackgroundLocationPermissionResult(getContext(), getPresenter());
        }
    }

    @Override
    public void showWrongPermissionsDialog() {
        if (getContext() != null) {
            // The boolean picks the dialog variant: true here, false in
            // showWrongPermissionsOpenSettingsDialog.
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), true));
        }
    }

    @Override
    public void showWrongPermissionsOpenSettingsDialog() {
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), false));
        }
    }

    @Override
    public void goToAndroidSettings() {
        if (getContext() != null) {
            startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(getContext()));
        }
    }

    @Override
    public void goToLocationPermissionSettings() {
        // Raises a runtime request for the background location permission rather than opening a
        // settings screen; the result arrives as code 1010.
        requestPermission(1010,
                LocationRequestFragmentHelper.getBackgroundLocationPermission());
    }

    @Override
    public void showStartTrackingSuccessToast() {
        showToastFromBackground(R.string.location_start_tracking_successful);
    }

    @Override
    public void showPauseTrackingSuccessToast() {
        showToastFromBackground(R.string.location_stop_tracking_successful);
    }

    @Override
    public void showUnpauseTrackingSuccessToast() {
        // Unpausing reuses the same success text as starting tracking.
        showToastFromBackground(R.string.location_start_tracking_successful);
    }

    @Override
    public void showPauseTrackingAuthenticationFailureToast() {
        // Each failure toast appends its own code: pause authentication 1, pause request 2,
        // unpause authentication 3, unpause request 4. Authentication failures are logged at
        // warning level and request failures at info level.
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 1)");
        BaseLogger.w("PauseTracking authentication failed");
    }

    @Override
    public void showUnpauseTrackingAuthenticationFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 3)");
        BaseLogger.w("UnpauseTracking authentication failed");
    }

    @Override
    public void showPauseTrackingHttpFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 2)");
        BaseLogger.i("PauseTracking request failed");
    }

    @Override
    public void showUnpauseTrackingHttpFailureToast() {
        showToastFromBackground(getString(R.string.alert_dialog_request_failed) + " (Error code: 4)");
        BaseLogger.i("UnpauseTracking request failed");
    }

    @Override
    public void showLocationIssuesRow(boolean showRow) {
        mIssuesRow.setVisibility(showRow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startManageFencesFragment() {
        startNewFragment(new ManageFencesFragment(), true);
    }

    @Override
    public void startLocationIssuesFragment() {
        startNewFragment(new LocationIssuesFragment(), true);
    }

    @Override
    public void startLocationService() {
        // Stores the enabled flag in the geo services adapter before starting the service;
        // stopLocationService mirrors this with false followed by a stop.
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void stopLocationService() {
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(false);
        getApplicationInstance().stopLocationService();
    }

    @Override
    public void saveGeoFencePassword(String password) {
        // The password is written and read only through the application's geo services adapter;
        // the fragment holds no copy of it.
        getApplicationInstance().getGeoServicesAdapter().setGeoFencePassword(password);
    }

    @Override
    public String getGeoFencePassword() {
        return getApplicationInstance().getGeoServicesAdapter().getGeoFencePassword();
    }

    @Override
    public AndroidServiceManager getAndroidServiceManager() {
        return mAndroidServiceManager;
    }

    /**
     * The row reads as the location label followed by its state, e.g. the settings_location text
     * then the enabled text when checked, while the TalkBack action names the opposite operation:
     * disable when checked, enable when unchecked.
     */
    private void updateGeoServicesToggleContentDescription() {
        mGeoServicesToggleLayout.setContentDescription(String.format("%1$s %2$s",
                getString(R.string.settings_location),
                getString(mToggleSwitch.isChecked() ? R.string.enabled : R.string.disabled)
        ));

        AccessibilityExtensionsKt.setTalkBackActionDescription(mToggleSwitch,
                mToggleSwitch.isChecked()
                        ? getString(R.string.accessibility_disable_geo_services)
                        : getString(R.string.accessibility_enable_geo_services)
        );
    }

    @Override
    public void showProgressBar(boolean showProgressBar) {
        // Visible when true and gone otherwise, through the shared visibility helper.
        ViewExtensionsKt.setVisibilityVisibleOrGone(mProgressBar, showProgressBar);
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_geo_services;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean checkForShowBackArrowInArgs() {
        return true;
    }
}
