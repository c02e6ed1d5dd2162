/*
 * Drives the geolocation settings screen, keeping subscription and pause flags from the latest
 * settings response and pushing them to the view in updateView. User actions, such as toggles,
 * dialog buttons and permission results, become client requests: settings fetch, start tracking,
 * pause/unpause, and the features lookup. Results return through onUpdate, onRequestFinished and
 * the onPauseUnpause callbacks. Most successful outcomes trigger a forced settings refresh, so the
 * view is redrawn from server state. Nearly every view call is guarded by a null check, because
 * results can arrive after the view has detached.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClientImpl;
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.GeoServicesPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationView;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoServicesFeaturesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoServicesFeaturesResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class LocationPresenterImpl extends AlarmPresenterImpl<LocationView, LocationClient> implements LocationPresenter {
    private final LocationRequestPresenterHelper mLocationRequestPresenterHelper;

    /**
     * Computed once in the constructor, so a permission change after construction is not reflected
     * until a new presenter is created.
     */
    public boolean mHasGeoServicesWritePermission;
    private boolean mIsSubscribedToGeofencing;
    private boolean mTrackingPausedForCurrent;
    private boolean mTrackingLiveForOthers;
    private boolean mDisableTrackingForDevice;

    /**
     * Cached so a non-forced refresh (onResumeCalled) can skip the network when a response already
     * exists.
     */
    private GetGeoLocationSettingsResponse mLatestGeoSettingsResponse;

    @Override
    protected LocationClient createClient() {
        return new LocationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    public LocationPresenterImpl(AlarmApplication application) {
        super(application);

        mHasGeoServicesWritePermission = hasGeoServicesWritePermissions();

        mLocationRequestPresenterHelper = new LocationRequestPresenterHelper(this);
    }

    @Override
    public void onResumeCalled(boolean hasLocationPermission, boolean hasActivityPermission, boolean canPromptAgain) {
        if (getView() != null) {
            // The helper receives the permission results first, so doRefresh below sees the
            // current permission state when deciding whether to pause tracking.
            mLocationRequestPresenterHelper.onResumeCalled(getView(), hasLocationPermission, hasActivityPermission, canPromptAgain);
        }

        doRefresh(false);
    }

    @Override
    public void doRefreshCalled() {
        doRefresh(true);
    }


    @Override
    public void geoServicesToggleButtonChecked() {
        if (getView() != null) {
            // The progress bar stays up until onRequestFinished sees the
            // GetGeoServicesFeaturesRequest finish; the response itself opens the enable dialog in
            // onUpdate.
            getView().showProgressBar(true);
        }

        if (getClient() != null) {
            getClient().sendGetGeoServicesFeaturesRequest(mAlarmApplication.getSelectedCustomerId());
        }

    }

    @Override
    public void geoServicesToggleButtonUnchecked() {
        // Clearing this flag means a successful pause stops the location service only when no one
        // else is tracking.
        mDisableTrackingForDevice = false;
        doPauseUnpauseTrackingRequest(true, getSelectedCustomerId());
    }

    @Override
    public void enableGeoServicesDialogConfirmClicked(boolean shouldShowSettingsDialog) {
        LocationView view = getView();
        if (view != null) {
            mLocationRequestPresenterHelper.enableGeoServicesDialogConfirmClicked(view, shouldShowSettingsDialog);
        }
    }

    @Override
    public void enableGeoServicesDialogCancelClicked() {
        updateView();
    }

    @Override
    public void disableGeoServicesDialogConfirmClicked() {
        // Setting this flag makes onPauseUnpauseRequestSuccess stop the location service even when
        // others are tracking. The request passes customer id 0 rather than the selected customer.
        mDisableTrackingForDevice = true;
        doPauseUnpauseTrackingRequest(true, 0);
    }

    @Override
    public void disableGeoServicesDialogCancelClicked() {
        updateView();
    }

    @Override
    public void locationPermissionDialogAllowClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogAllowClicked();
    }

    @Override
    public void locationPermissionGranted() {
        // A device that is already subscribed but paused is resumed. Otherwise tracking starts
        // from scratch, which also returns a password to save.
        if (mTrackingPausedForCurrent) {
            doPauseUnpauseTrackingRequest(false, getSelectedCustomerId());
        } else {
            doStartTrackingPhoneRequest();
        }
    }

    @Override
    public void locationPermissionDialogDenyClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogDenyClicked();
    }

    @Override
    public void wrongPermissionsDialogConfirmClicked() {
        mLocationRequestPresenterHelper.wrongPermissionsDialogConfirmClicked();
    }

    @Override
    public void wrongPermissionsDialogCancelClicked() {
        enableGeoServicesDialogCancelClicked();
    }

    @Override
    public void wrongPermissionsDialogGoToSettingsClicked() {
        if (getView() != null) {
            mLocationRequestPresenterHelper.wrongPermissionsDialogGoToSettingsClicked(getView());
        }
    }

    @Override
    public void wrongPermissionsDialogGoToLocationSettingsClicked() {
        if (getView() != null) {
            mLocationRequestPresenterHelper.wrongPermissionsDialogGoToLocationSettingsClicked(getView());
        }
    }

    @Override
    public void backgroundLocationPermissionMissing() {
        if (getView() != null) {
            mLocationRequestPresenterHelper.showBackgroundLocationPermissionDialog(getView());
        }
    }

    @Override
    public void disableTrackingForDeviceButtonClicked() {
        if (getView() != null) {
            getView().showDisableGeoServicesDialog();
        }
    }

    @Override
    public void manageFencesButtonClicked() {
        if (getView() != null) {
            getView().startManageFencesFragment();
        }
    }

    @Override
    public void issuesRowClicked() {
        if (getView() != null) {
            getView().startLocationIssuesFragment();
        }
    }

    @Override
    public void onPauseUnpauseRequestSuccess(boolean pause) {
        if (getView() != null) {
            if (pause) {
                getView().showPauseTrackingSuccessToast();
                // Example: if the toggle was unchecked (disable flag false) while others are
                // tracking (true), the service keeps running. Disabling for the device, or nobody
                // else tracking, stops it.
                if (mDisableTrackingForDevice || !mTrackingLiveForOthers) {
                    getView().stopLocationService();
                }
            } else {
                getView().showUnpauseTrackingSuccessToast();
                getView().startLocationService();
            }

            // The forced refresh reloads subscription and pause state from the server. That
            // response's updateView re-enables the buttons that were disabled when the request was
            // sent.
            doGeoLocationSettingsRequest(true);
        }
    }

    @Override
    public void onPauseUnpauseRequestAuthenticationFailure(boolean pause) {
        if (getView() != null) {
            if (pause) {
                getView().showPauseTrackingAuthenticationFailureToast();
            } else {
                getView().showUnpauseTrackingAuthenticationFailureToast();
            }

            // Redraws from the unchanged cached flags, which reverts the switch the user flipped
            // and restores the buttons.
            updateView();
        }
    }

    @Override
    public void onPauseUnpauseRequestHttpFailure(boolean pause) {
        if (getView() != null) {
            if (pause) {
                getView().showPauseTrackingHttpFailureToast();
            } else {
                getView().showUnpauseTrackingHttpFailureToast();
            }

            updateView();
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras) {
        // The base class handles the response first; then the concrete response type selects the
        // handler. Types not listed here are left to the base only.
        super.onUpdate(response, extras);

        if (response instanceof GetGeoLocationSettingsResponse) {
            handleGetGeoLocationSettingsResponse((GetGeoLocationSettingsResponse) response);
        } else if (response instanceof StartTrackingPhoneResponse) {
            handleStartTrackingPhoneResponse((StartTrackingPhoneResponse) response);
        } else if (response instanceof GetGeoServicesFeaturesResponse) {
            if (getView() != null) {
                getView().showEnableGeoServicesDialog(((GetGeoServicesFeaturesResponse) response).getNotificationTypes());
            }
        }
    }

    @Override
    public void onRequestFinished(Bundle extras) {
        super.onRequestFinished(extras);

        // Defaults to an empty string so missing extras never match and never cause a null
        // dereference.
        String requestClass = extras.getString("REQUEST_CLASS", "");

        if (requestClass.equals(GetGeoServicesFeaturesRequest.class.getCanonicalName())) {
            if (getView() != null) {
                getView().showProgressBar(false);
            }

            // Update the view because we showed a progress bar that had to get dismissed
            updateView();
        }
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        if (getView() == null) {
            return;
        }

        // Resets the switch and buttons to the cached state before the base handling. With no view
        // attached, the method returns early and the base handler is not called either.
        updateView();
        super.onNoConnection(request);
    }

    private void handleGetGeoLocationSettingsResponse(GetGeoLocationSettingsResponse response) {
        mLatestGeoSettingsResponse = response;

        // These three flags are the only inputs updateView takes from the response, besides the
        // permission state held by the helper.
        mIsSubscribedToGeofencing = response.getSelfSubscribedToGeoLocation();
        mTrackingPausedForCurrent = response.getSelfPausedGeoLocation();
        mTrackingLiveForOthers = response.getAnyOtherGeoLocation();

        updateView();
    }

    private void handleStartTrackingPhoneResponse(StartTrackingPhoneResponse response) {
        if (getView() != null) {
            getView().showStartTrackingSuccessToast();
            // The saved password is what doRefresh later checks; while it is null, the screen is
            // shown as unsubscribed without asking the server.
            getView().saveGeoFencePassword(response.getGeoDevicePassword());
            getView().startLocationService();

            doGeoLocationSettingsRequest(true);
        }
    }

    private void doGeoLocationSettingsRequest(boolean forceRefresh) {
        if (getView() != null) {
            // Buttons stay disabled until updateView runs, either directly on the cached path or
            // after the settings response arrives.
            getView().disableGeoServicesButtons();
        }

        // Example: a resume with forceRefresh false and a cached response skips the request and
        // redraws from the cache; with no cached response, it fetches. No client also falls
        // through to updateView.
        if (getClient() != null && (forceRefresh || mLatestGeoSettingsResponse == null)) {
            getClient().doGetGeoLocationSettingsRequest(getSelectedCustomerId());
        } else { // Cached results are used, or there is no client
            updateView();
        }
    }

    /**
     * Creates and queues the Geolocation pause or unpause network request based on input
     *
     * @param pause is true if requested state is paused
     */
    private void doPauseUnpauseTrackingRequest(boolean pause, int customerId) {
        // The request needs the saved password from the view, so with no view attached nothing is
        // sent at all.
        if (getView() != null) {
            getView().disableGeoServicesButtons();
        }

        if (getClient() != null && getView() != null) {
            getClient().doPauseUnpauseTrackingRequest(VersionUtils.getDeviceUid(mAlarmApplication), VersionUtils.getHaiku(), getView().getGeoFencePassword(), customerId, pause);
        }
    }

    private void doStartTrackingPhoneRequest() {
        if (getView() != null) {
            getView().disableGeoServicesButtons();
        }

        if (getClient() != null) {
            getClient().doStartTrackingPhoneRequest(getSelectedCustomerId(), BaseVersionUtils.getPhoneDescription());
        }
    }

    private void doRefresh(boolean forceRefresh) {

        // Make sure the location permissions are still in order, otherwise pause tracking
        if (mIsSubscribedToGeofencing
            && (!mLocationRequestPresenterHelper.getHasLocationPermission()
                || (VersionUtils.isVersionAtLeast10()
                    && !mLocationRequestPresenterHelper.getHasActivityPermission()))) {
            geoServicesToggleButtonUnchecked();
        }

        // A missing password means this device never started tracking, so the flags are reset
        // locally rather than fetched. With no view attached, the else branch still requests
        // settings.
        if (getView() != null && getView().getGeoFencePassword() == null) {
            mIsSubscribedToGeofencing = false;
            mTrackingPausedForCurrent = false;
            mTrackingLiveForOthers = false;

            updateView();
        } else {
            doGeoLocationSettingsRequest(forceRefresh);
        }
    }

    private void updateView() {

        LocationView view = getView();
        if (view != null) {
            // The switch shows on only when all four conditions hold. Example: subscribed, not
            // paused and location granted, but activity permission missing, leaves it off.
            view.toggleGeoServicesSwitch(mIsSubscribedToGeofencing && !mTrackingPausedForCurrent
                                                && mLocationRequestPresenterHelper.getHasLocationPermission()
                                                && mLocationRequestPresenterHelper.getHasActivityPermission());

            if (mHasGeoServicesWritePermission) {
                view.enableGeoServicesButtons();
            } else {
                view.disableGeoServicesButtons();
            }

            if (mTrackingLiveForOthers) {
                view.showDisableTrackingButton();
            } else {
                view.hideDisableTrackingButton();
            }

            // The issues row appears only when the Android service manager reports location as not
            // optimized.
            view.showLocationIssuesRow(!view.getAndroidServiceManager().isLocationOptimized());
        }
    }

    public static boolean hasGeoServicesWritePermissions() {
        // Builds a new access manager on each call and checks it against the geo services
        // permissions checker; the constructor calls this to set mHasGeoServicesWritePermission.
        return new MultiSystemAccessManager().hasSufficientPermissions(new GeoServicesPermissionsChecker());
    }

    public int getSelectedCustomerId() {
        return mAlarmApplication.getSelectedCustomerId();
    }
}
