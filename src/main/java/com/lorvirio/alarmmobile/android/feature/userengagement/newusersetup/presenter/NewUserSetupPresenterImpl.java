/*
 * Runs a multi-page onboarding wizard. A flow controller holds the current page and the choices
 * the user has made. Each button or dialog handler records a choice, sends a client request or
 * opens a dialog, and then usually calls goToNextPage, which moves the controller on and draws the
 * new page through showCurrentView. The geofence page keeps extra state: a GeoFenceItem whose
 * center follows the map camera and whose radius is clamped between bounds loaded from the setup
 * data, plus a location provider chosen in setupLocationManager. onCreate must run first because
 * it creates the flow controller that nearly every other method reads.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenterHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoServicesFeaturesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoServicesFeaturesResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupFlowController;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupPageEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClientImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.ArmingRemindersOrSupervisionPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

/**
 * Presenter that controls the New User Setup wizard.
 */
public class NewUserSetupPresenterImpl extends AlarmPresenterImpl<NewUserSetupView, NewUserSetupClient> implements NewUserSetupPresenter {

    /**
     * Assigned only in setupLocationManager and read by getLastKnownLocation together with
     * mProvider.
     */
    private LocationManager mLocationManager;
    /**
     * Set only when the setup data has a street address and nonzero coordinates. It is the target
     * of the return-to-address button and the reference point for that button's visibility.
     */
    private LatLng mSavedLocation;
    /**
     * Last fix read by myLocationPressed. It is null when there is no provider or no cached
     * location, and setupFirstLocation checks it for null before using it.
     */
    private LatLng mCurrentLocation;
    /**
     * Zoom last recorded by cameraPositionChanged, starting at 0. It is used to turn the fence
     * radius in meters into a circle radius in pixels.
     */
    private float mLastZoomLevel;
    /**
     * Lower clamp for updateRadius, filled in by loadGeoFenceData each time the geofence page is
     * shown.
     */
    private int mMinRadius;
    private int mMaxRadius;
    /**
     * Created on the first showing of the geofence page and kept afterwards. Its center follows
     * the camera and its radius follows the radius controls, and both are sent in the add/edit
     * fence request.
     */
    private GeoFenceItem mFence;
    /**
     * Stays -1 until a StartTrackingPhoneResponse supplies the id, and is passed as-is to
     * doAddEditFenceRequest.
     */
    private long mGeoFenceId = -1;
    /**
     * Enabled provider chosen for coarse, low-power location. When it is null, every location
     * lookup and timeout post is skipped.
     */
    private String mProvider;
    /**
     * Posted with a 30 second delay by requestNewLocation and removed when any location callback
     * arrives.
     */
    private Runnable mLocateTimeoutRunnable;
    /**
     * When true, the fence keeps its own center instead of being reset from the saved address, and
     * setupFirstLocation restores the camera from the fence. It is set by onStop on the geofence
     * page and cleared only when a new fence is created.
     */
    private boolean mUseFenceForLocation;
    /**
     * Chooses between metric and imperial defaults, radius steps and the conversion of typed
     * radii.
     */
    private boolean mIsMetric;
    //Helper presenter for location permissions
    private final LocationRequestPresenterHelper mLocationRequestPresenterHelper;

    /**
     * Created in onCreate rather than in the constructor, so handlers that read it depend on
     * onCreate having run.
     */
    private NewUserSetupFlowController mFlowController;
    /**
     * Non-null from construction, because setNewUserSetupFlowData only replaces it with a non-null
     * argument.
     */
    private NewUserSetupData mNewUserSetupData;
    /**
     * Built once from the subscriptions. The checked state the user toggles on these items is what
     * continueButtonPressed reads to build the subscribe request.
     */
    private ArrayList<NotificationSubscriptionAdapterItem> mNotificationAdapterItems;
    /**
     * Set just before leaving for the add-devices web view. onResumeCalled consumes it once to
     * advance past that page.
     */
    private boolean mReturningFromWebView = false;
    /**
     * Set just before opening notification settings from the push page. onResumeCalled consumes it
     * once to advance past that page.
     */
    private boolean mReturningFromNotificationSettings = false;

    /**
     * The helper receives this presenter, so its location-permission handling can report back
     * here.
     */
    public NewUserSetupPresenterImpl(AlarmApplication application, IMultiSystemAccessManager iMultiSystemAccessManager) {
        super(application, iMultiSystemAccessManager);
        mNewUserSetupData = NewUserSetupData.Companion.getEmptyObject();
        mLocationRequestPresenterHelper = new LocationRequestPresenterHelper(this);
    }

    @Override
    protected NewUserSetupClient createClient() {
        return new NewUserSetupClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreate() {
        // The permission checks run inside the access manager's callback. The lambda returns null
        // because that callback type expects a return value.
        mFlowController = new NewUserSetupFlowController();
        mMsaManager.execWithPermissionsManager(permissionsManager -> {
            mFlowController.setHasMobileLocationPermission(new MobileLocationPermissionsChecker().hasSufficientPermissions(permissionsManager));
            mFlowController.setHasArmingRemindersOrSupervision(new ArmingRemindersOrSupervisionPermissionChecker().hasSufficientPermissions(permissionsManager));

            return null;
        });
    }

    /**
     * Records the permissions the flow depends on, the same as the callback in onCreate does.
     * Called through NewUserSetupPermissionsCallback.
     */
    void onPermissionsManagerAvailable(PermissionsManager permissionsManager) {
        mFlowController.setHasMobileLocationPermission(new MobileLocationPermissionsChecker().hasSufficientPermissions(permissionsManager));
        mFlowController.setHasArmingRemindersOrSupervision(new ArmingRemindersOrSupervisionPermissionChecker().hasSufficientPermissions(permissionsManager));
    }

    @Override
    public void onViewCreated() {
        // Show the geofence page again once its view has been recreated.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE) {
            showCurrentView();
        }
    }

    @Override
    public void onResumeCalled(boolean hasLocationPermission, boolean hasActivityRecognitionPermission, boolean canPromptAgain, boolean deviceAddedFromWebView) {
        // Missing setup data abandons the wizard and sends the user to the dashboard, and none of
        // the later resume steps run.
        if (mNewUserSetupData == null) {
            BaseLogger.e("NewUserSetupData was null when launching the New User Setup wizard. This should never happen.");
            if (getView() != null) {
                getView().finishAndGoToDashboard();
            }
            return;
        }

        // The geofence page is not reshown here, only its toolbar is cleared.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE) {
            if (getView() != null) {
                getView().clearToolbar();
            }
        } else {
            showCurrentView();
        }

        // The location helper re-evaluates permission state on every resume, but only while a view
        // is attached.
        if (getView() != null) {
            mLocationRequestPresenterHelper.onResumeCalled(getView(), hasLocationPermission, hasActivityRecognitionPermission, canPromptAgain);
        }

        // The flag is cleared before advancing so that a later resume cannot skip another page.
        // The map view is removed before the next page is drawn.
        if (mReturningFromWebView) {
            mReturningFromWebView = false;
            if (getView() != null) {
                getView().removeMapView();
            }
            goToNextPage();
        }

        // Returning from notification settings counts as finishing the push page, so the wizard
        // advances one page.
        if (mReturningFromNotificationSettings) {
            mReturningFromNotificationSettings = false;
            goToNextPage();
        }

        // A device added in the web view changes the account, so the dashboard is requested again
        // for the selected customer.
        if (deviceAddedFromWebView && getClient() != null) {
            getClient().doGetDashboardRequest(mAlarmApplication.getSelectedCustomerId());
        }
    }

    @Override
    public void onStop() {
        // We only use this for the geofence page
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE && mFence != null) {
            // Marks the fence as the source of the camera position. On the next showing, the
            // user's panned center then survives instead of being replaced by the saved address.
            mUseFenceForLocation = true;
        }
    }

    @Override
    public void setNewUserSetupFlowData(NewUserSetupData newUserSetupData, boolean isMetric, boolean hasGooglePlayServices, boolean fromAppSettingMigration) {
        // A null argument is ignored, and the previous data, unit setting and controller flags
        // stay as they were.
        if (newUserSetupData != null) {
            mNewUserSetupData = newUserSetupData;
            mIsMetric = isMetric;
            // Subscriptions count as present only for a non-null, non-empty list; an empty list
            // sets the flag to false.
            mFlowController.setHasNotificationSubscriptions(newUserSetupData.getNotificationSubscriptions() != null && mNewUserSetupData.getNotificationSubscriptions().size() > 0);
            mFlowController.setHasGooglePlayServices(hasGooglePlayServices);
            mFlowController.setIsPrimaryFlow(mNewUserSetupData.isPrimaryLogin());
            mFlowController.setIsFromAppSettingMigration(fromAppSettingMigration);
            mFlowController.setShouldShowAddDevicePage(mNewUserSetupData.getShouldShowAddDevice());
        }
    }

    /**
     * Each case either returns and stays on the page, waiting for a dialog, a response or a web
     * view, or breaks so that goToNextPage runs at the end.
     */
    @Override
    public void continueButtonPressed() {
        NewUserSetupView view = getView();
        switch (mFlowController.getCurrentPage()) {
            // The push page does not advance here. The next page comes from
            // overrideDNDRequestCancelClicked, or from onResumeCalled after the settings screen.
            case PUSH_NOTIFICATION_PAGE:
                mFlowController.setHasAcceptedPushNotifications(true);
                if (getClient() != null) {
                    getClient().doSubscribeToPushNotificationRequest();
                }
                if (view != null) {
                    view.showOverrideDNDRequestDialog();
                }
                return;
            case GEO_FENCE_ARMING_REMINDER:
                mFlowController.setHasAcceptedArmingReminders(true);
                break;
            // The features response arrives in onUpdate and opens the enable dialog.
            // locationEnableDialogAllowClicked then advances the page.
            case GEO_DEVICE_PERMISSION_PAGE:
                if (getView() != null) {
                    getView().showProgressBar(true);
                }
                if (getClient() != null) {
                    getClient().sendGetGeoServicesFeaturesRequest(mAlarmApplication.getSelectedCustomerId());
                }
                return; // return, don't go to next page yet. It waits for the geo services features response.
            // Sends the fence center and radius as they stand, with mGeoFenceId still -1 if no
            // tracking response has arrived.
            case ADVANCED_GEO_FENCE_PAGE:
                if (getClient() != null) {
                    MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();

                    String selectedCustomerUnitDescription = multiSystemAccessManager.getSelectedCustomerUnitDescription();
                    getClient().doAddEditFenceRequest(mAlarmApplication.getSelectedCustomerId(), mGeoFenceId,
                            selectedCustomerUnitDescription, mFence.getCenterLatitude(), mFence.getCenterLongitude(), mFence.getInsideRadiusMeters());
                }
                break;
            // Only checked items are sent, and no request is made when none are checked. The page
            // advances either way.
            case NOTIFICATION_SUBSCRIPTION:
                ArrayList<NotificationSubscription> notificationSubscriptions = new ArrayList<>();
                for (int i = 0; i < mNotificationAdapterItems.size(); i++) {
                    // Select all notifications that are checked
                    if (mNotificationAdapterItems.get(i).isChecked()) {
                        notificationSubscriptions.add(mNotificationAdapterItems.get(i).getNotification());
                    }
                }
                if (getClient() != null && notificationSubscriptions.size() > 0) {
                    getClient().doSubscribeToNotificationsRequest(mAlarmApplication.getSelectedCustomerId(), notificationSubscriptions);
                }
                break;
            // Without a view the case breaks and the page advances without opening the web view.
            case ADD_DEVICE_PAGE:
                if (view != null) {
                    view.setToolbarInfo(null, true);
                    view.showAddDevicesWebView();
                    mReturningFromWebView = true;
                    return;
                }
                break;
            // The last page sends the migration settings request and closes the wizard instead of
            // advancing.
            case SUMMARY_PAGE:
                if (getClient() != null) {
                    getClient().sendMigrationSettingsRequest(mAlarmApplication.getSelectedCustomerId(), false, false,
                                                             BaseVersionUtils.getPhoneDescription(), "", false, "");
                }

                if (view != null) {
                    view.finishAndGoToDashboard();
                }

                return;
            default:
                break;
        }

        goToNextPage();
    }

    /**
     * The controller chooses the next page from the flags recorded so far, so every handler sets
     * its flag before calling this. For example, the arming reminder case marks acceptance first.
     */
    private void goToNextPage() {
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void denyPermissionButtonPressed() {
        // Any other page only logs an error and still advances.
        switch (mFlowController.getCurrentPage()) {
            case PUSH_NOTIFICATION_PAGE:
                mFlowController.setHasAcceptedPushNotifications(false);
                break;
            case GEO_FENCE_ARMING_REMINDER:
                mFlowController.setHasAcceptedArmingReminders(false);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // When arming reminders were accepted, declining is confirmed in a dialog, whose
                // button records geo services as declined. Otherwise they are recorded at once.
                if (mFlowController.hasAcceptedArmingReminders()) {
                    // No flag is recorded here; the dialog's own buttons decide the outcome.
                    if (getView() != null) {
                        getView().showDisableGeoServicesDialog();
                    }
                    return; // return, don't go to next page.
                } else {
                    mFlowController.setHasAcceptedGeoServices(false);
                    break;
                }
            default:
                BaseLogger.e("deny permission button called from invalid new user setup page: " + mFlowController.getCurrentPage().getValue());
                break;
        }

        goToNextPage();
    }

    /**
     * Advances without recording any choice, so the controller keeps whatever flags it already
     * has.
     */
    @Override
    public void noThanksButtonPressed() {
        goToNextPage();
    }

    /**
     * Only asks the view to check the device location setting; the page does not change.
     */
    @Override
    public void locationPermissionGranted() {
        NewUserSetupView view = getView();

        if (view != null) {
            view.checkLocationSetting();
        }
    }

    @Override
    public void locationPermissionDialogDenyClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogDenyClicked();
    }

    @Override
    public void locationPermissionDialogAllowClicked() {
        mLocationRequestPresenterHelper.locationPermissionDialogAllowClicked();
    }

    @Override
    public void wrongPermissionsDialogConfirmClicked() {
        mLocationRequestPresenterHelper.wrongPermissionsDialogConfirmClicked();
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

    /**
     * Treats cancelling the wrong-permissions dialog as declining geo services, then moves on.
     */
    @Override
    public void wrongPermissionsDialogCancelClicked() {
        mFlowController.setHasAcceptedGeoServices(false);
        goToNextPage();
    }

    @Override
    public void enableGeoServicesDialogCancelClicked() {
        // Nothing to do
    }

    @Override
    public void enableGeoServicesDialogConfirmClicked(boolean shouldShowSettingsDialog) {
        NewUserSetupView view = getView();
        if (view != null) {
            mLocationRequestPresenterHelper.enableGeoServicesDialogConfirmClicked(view, shouldShowSettingsDialog);
        }
    }

    /**
     * Starts the phone tracking request and advances at once without waiting for it. The reply
     * later stores the fence id and starts the location service in
     * handleStartTrackingPhoneResponse.
     */
    @Override
    public void locationEnableDialogAllowClicked() {
        if (getClient() != null) {
            getClient().doStartTrackingPhoneRequest(mAlarmApplication.getSelectedCustomerId(), BaseVersionUtils.getPhoneDescription());
        }
        mFlowController.setHasAcceptedGeoServices(true);
        goToNextPage();
    }

    /**
     * Only shows the denied dialog. No flag changes and the page stays put.
     */
    @Override
    public void locationEnableDialogDenyClicked() {
        if (getView() != null) {
            getView().showGeoServicesDeniedDialog();
        }
    }

    /**
     * The flag is set only when a view exists, so the next resume advances only if the settings
     * screen was actually opened.
     */
    @Override
    public void overrideDNDRequestSettingsClicked() {
        if (getView() != null) {
            mReturningFromNotificationSettings = true;
            getView().goToNotificationSettings();
        }
    }

    /**
     * Declining the do-not-disturb request finishes the push page.
     */
    @Override
    public void overrideDNDRequestCancelClicked() {
        goToNextPage();
    }

    /**
     * Does nothing without a view. Most pages pick commercial or home resources from the setup
     * data, and a page not listed here only gets its toolbar cleared.
     */
    private void showCurrentView() {
        if (getView() == null) {
            return;
        }
        switch (mFlowController.getCurrentPage()) {
            case WELCOME_PAGE:
                getView().showWelcomeView();
                setWelcomeData();
                break;
            case PUSH_NOTIFICATION_PAGE:
                getView().showPushPermissionView();
                getView().setPushImage(mNewUserSetupData.isCommercial() ? R.drawable.comm_push_notifications_illustration : R.drawable.push_notifications_illustration);
                break;
            case GEO_FENCE_ARMING_REMINDER:
                getView().showArmingRemindersView(mNewUserSetupData.isCommercial() ?
                        R.string.new_user_setup_geo_fence_arming_reminder_commercial_description :
                        R.string.new_user_setup_geo_fence_arming_reminder_home_description);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                getView().showGeoLocationPermissionView();
                getView().setGeoImage(mNewUserSetupData.isCommercial() ? R.drawable.comm_geo_services_illustration : R.drawable.geo_services_illustration);
                break;
            // loadGeoFenceData has to come first because it creates mFence, which updateRadiusText
            // reads below.
            case ADVANCED_GEO_FENCE_PAGE:
                loadGeoFenceData();
                getView().showGeoFenceView();
                setGeoData();
                if (!BaseStringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress())) {
                    getView().showAddressInfo(mNewUserSetupData.getStreetAddress());
                }
                getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
                break;
            // loadNotificationData builds the adapter items before they are handed to the view.
            case NOTIFICATION_SUBSCRIPTION:
                loadNotificationData();
                getView().showNotificationSubscriptionView();
                getView().setNotificationSubscriptionAdapter(mNotificationAdapterItems);
                break;
            case ADD_DEVICE_PAGE:
                getView().showAddDevicesView();
                break;
            case SUMMARY_PAGE:
                getView().showSummaryView();
                setSummaryData();
                break;
        }
        getView().clearToolbar();
    }

    /**
     * The welcome text and image differ for commercial and home accounts.
     */
    @SuppressWarnings("ConstantConditions")
    private void setWelcomeData() {
        if (getView() != null) {
            if (mNewUserSetupData.isCommercial()) {
                getView().setWelcomeDescriptionText(R.string.new_user_setup_welcome_page_commercial_description);
                getView().setWelcomeImage(R.drawable.comm_complete_illustration);
            } else {
                getView().setWelcomeDescriptionText(R.string.new_user_setup_welcome_page_home_description);
                getView().setWelcomeImage(R.drawable.migration_complete_illustration);
            }
        }
    }

    /**
     * The geofence header and description differ for commercial and home accounts.
     */
    @SuppressWarnings("ConstantConditions")
    private void setGeoData() {
        if (getView() != null) {
            if (mNewUserSetupData.isCommercial()) {
                getView().setGeoTitleText(R.string.new_user_setup_confirm_geo_fence_commercial_header);
                getView().setGeoDescriptionText(R.string.new_user_setup_confirm_geo_fence_commercial_description);
            } else {
                getView().setGeoTitleText(R.string.new_user_setup_confirm_geo_fence_home_header);
                getView().setGeoDescriptionText(R.string.new_user_setup_confirm_geo_fence_home_description);
            }
        }
    }

    /**
     * The summary text and image differ for commercial and home accounts.
     */
    @SuppressWarnings("ConstantConditions")
    private void setSummaryData() {
        if (getView() != null) {
            if (mNewUserSetupData.isCommercial()) {
                getView().setSummaryDescriptionText(R.string.new_user_setup_complete_commercial_description);
                getView().setSummaryImage(R.drawable.comm_complete_illustration);
            } else {
                getView().setSummaryDescriptionText(R.string.new_user_setup_complete_home_description);
                getView().setSummaryImage(R.drawable.migration_complete_illustration);
            }
        }
    }

    // Loads geo fence data from the setup data.
    // If it is incomplete, set reasonable defaults
    private void loadGeoFenceData() {
        // Each bound comes from the setup data when it is positive, truncated to int (for example,
        // 1500.7 becomes 1500). Otherwise it defaults by unit: 1500 m metric or 1609 m (about one
        // mile) imperial for the minimum and default, and 150000 or 160934 m for the maximum.
        int defaultRadius;
        if (mNewUserSetupData.getMinRadius() > 0) {
            mMinRadius = (int) mNewUserSetupData.getMinRadius();
        } else {
            mMinRadius = mIsMetric ? 1500 : 1609;
        }

        if (mNewUserSetupData.getDefaultRadius() > 0) {
            defaultRadius = (int) mNewUserSetupData.getDefaultRadius();
        } else {
            defaultRadius = mIsMetric ? 1500 : 1609;
        }

        if (mNewUserSetupData.getMaxRadius() > 0) {
            mMaxRadius = (int) mNewUserSetupData.getMaxRadius();
        } else {
            mMaxRadius = mIsMetric ? 150000 : 160934;
        }

        // An existing fence keeps its radius and center on later visits. A new fence also resets
        // mUseFenceForLocation so the saved address can position it.
        if (mFence == null) {
            mFence = new GeoFenceItem();
            mUseFenceForLocation = false;
            mFence.setInsideRadiusMeters(defaultRadius);
        }

        // A coordinate of exactly 0 counts as missing, so no saved location is recorded and the
        // fence center is left alone.
        if (!BaseStringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress()) && mNewUserSetupData.getGeoFenceLatitude() != 0 && mNewUserSetupData.getGeoFenceLongitude() != 0) {
            mSavedLocation = new LatLng(mNewUserSetupData.getGeoFenceLatitude(), mNewUserSetupData.getGeoFenceLongitude());

            if (!mUseFenceForLocation) {
                mFence.setCenterLatitude(mNewUserSetupData.getGeoFenceLatitude());
                mFence.setCenterLongitude(mNewUserSetupData.getGeoFenceLongitude());
            }
        }
    }

    /**
     * The features response is the continuation of the geo permission page's continue button. Any
     * other response type is ignored here.
     */
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        if (response instanceof StartTrackingPhoneResponse) {
            handleStartTrackingPhoneResponse((StartTrackingPhoneResponse) response);
        } else if (response instanceof GetGeoServicesFeaturesResponse) {
            if (getView() != null) {
                getView().showEnableGeoServicesDialog(((GetGeoServicesFeaturesResponse) response).getNotificationTypes());
            }
        }
    }

    /**
     * The base handling runs first. The progress bar is hidden only for the geo features request,
     * matched by class name, and the "" default avoids a null when the key is absent.
     */
    @Override
    public void onRequestFinished(Bundle extraData) {
        super.onRequestFinished(extraData);

        if (extraData.getString("REQUEST_CLASS", "").equals(GetGeoServicesFeaturesRequest.class.getCanonicalName()) && getView() != null) {
            getView().showProgressBar(false);
        }
    }

    /**
     * The stored id feeds the later add/edit fence request. The view must also implement
     * LocationServiceEnabler, or the casts below throw ClassCastException.
     */
    private void handleStartTrackingPhoneResponse(StartTrackingPhoneResponse response) {
        mGeoFenceId = response.getGeoFenceId();

        if (getView() != null) {
            ((LocationServiceEnabler) getView()).saveGeoFencePassword(response.getGeoDevicePassword());
            ((LocationServiceEnabler) getView()).startLocationService();
        }
    }

    /**
     * Moves the camera back to the saved address and hides the return button right away.
     */
    @Override
    public void returnToAddressPressed() {
        if (getView() != null) {
            getView().animateCameraLatLngTo(mSavedLocation);
            getView().setReturnToSavedAddressGone();
        }
    }

    /**
     * Sets the fence center immediately from the last known fix. With no fix, neither the fence
     * nor the camera changes.
     */
    @Override
    public void myLocationPressed() {
        mCurrentLocation = getLastKnownLocation();

        if (mCurrentLocation != null) {
            mFence.setCenterLatitude(mCurrentLocation.latitude);
            mFence.setCenterLongitude(mCurrentLocation.longitude);

            if (getView() != null) {
                getView().animateCameraLatLngTo(mCurrentLocation);
            }
        }
    }

    /**
     * Reads only the provider's cached fix and requests no new one. It returns null when there is
     * no provider or no fix.
     */
    @SuppressWarnings("MissingPermission")
    private LatLng getLastKnownLocation() {
        if (mProvider != null) {
            Location location = mLocationManager.getLastKnownLocation(mProvider);

            if (location != null) {
                return new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return null;
    }

    /**
     * Grows the radius by 500 m metric or 160 m imperial; the int cast truncates 160.934. For
     * example, 1500 becomes 2000 unless that is above the maximum. The circle is then resized at
     * the last zoom.
     */
    @Override
    public void increaseRadiusPressed() {
        updateRadius(mFence.getInsideRadiusMeters() + (int) (mIsMetric ? 500 : 160.934));
        int circleRadius = GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel);

        if (getView() != null) {
            getView().updateGeoFenceSize(circleRadius);
            getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
        }
    }

    /**
     * Shrinks by the same step, clamped at the minimum. For example, 1500 minus 500 gives 1000,
     * which becomes 1500 when the minimum is 1500.
     */
    @Override
    public void decreaseRadiusPressed() {
        updateRadius(mFence.getInsideRadiusMeters() - (int) (mIsMetric ? 500 : 160.934));
        int circleRadius = GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel);

        if (getView() != null) {
            getView().updateGeoFenceSize(circleRadius);
            getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
        }
    }

    /**
     * Empties the radius field so the user can type a new value.
     */
    @Override
    public void radiusTextPressed() {
        if (getView() != null) {
            getView().clearRadiusText();
        }
    }

    /**
     * Keeps the text before the first space, so "2.5 km" becomes 2500 m, and "2.5 mi" becomes 4023
     * m (2.5 × 1609.34, truncated). After clamping, the text, circle and zoom are updated to fit
     * the new radius.
     */
    @Override
    public void radiusEntered(String newRadius) {
        newRadius = newRadius.split(" ")[0];
        updateRadius(convertToRadiusMeters(newRadius));

        if (getView() != null) {
            getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
            getView().updateGeoFenceSize(GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel));
            getView().animateCameraZoomTo(GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters()));
            getView().hideKeyboard();
        }
    }

    /**
     * Unparsable text falls back to 1500 m or 1609 m. For example, an empty entry splits to "",
     * parseDouble throws, and the default is used before clamping.
     */
    private int convertToRadiusMeters(String value) {
        try {
            // In-case for some reason we passed a -, or . only into the edittext
            return (int) (Double.parseDouble(value) * (mIsMetric ? 1000 : 1609.34));
        } catch (NumberFormatException e) {
            return (int) (mIsMetric ? 1500 : 1609.34);
        }
    }

    /**
     * Must be called before any location lookup. With enabledOnly set to true, getBestProvider
     * returns null when no enabled provider fits, and later lookups are then skipped.
     */
    @Override
    @SuppressWarnings({"all", "ConstantConditions"})
    public void setupLocationManager(LocationManager locationManager, Runnable locateTimeoutRunnable) {

            mLocationManager = locationManager;

            //Location stuff
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            mProvider = mLocationManager.getBestProvider(criteria, true);

            mLocateTimeoutRunnable = locateTimeoutRunnable;
    }

    /**
     * Only runs with a provider. It asks the view to remove updates for that provider and arms the
     * timeout.
     */
    @SuppressWarnings("MissingPermission")
    public void requestNewLocation() {
        if (mProvider != null) {
            if (getView() != null) {
                getView().removeLocationUpdates(mProvider);
            }

            // 30 × 1000 ms gives a 30 second timeout, cancelled by locationChangedCalled.
            mAlarmApplication.postDelayed(mLocateTimeoutRunnable, 30 * 1000);
        }
    }

    /**
     * The timeout is removed on every callback, even one with a null location. The camera moves
     * only for a real location.
     */
    @Override
    public void locationChangedCalled(Location location) {
        NewUserSetupView view = getView();
        mAlarmApplication.removeCallbacks(mLocateTimeoutRunnable);

        if (location != null && view != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            view.animateCameraLatLngTo(latLng);
        }
    }

    /**
     * Chooses where the map opens. It restores the fence after recreation, uses the saved address
     * center with a zoom that fits the radius, or otherwise falls back to the device's last fix.
     * With no fix, the camera does not move.
     */
    @Override
    public void setupFirstLocation() {
        if (mUseFenceForLocation) { // only on orientation change
            moveCameraUpdateFence(mFence.getCenterLatitude(), mFence.getCenterLongitude(), mLastZoomLevel, mFence.getInsideRadiusMeters());
        } else if (!BaseStringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress())) {
            float zoomLevel = GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters());
            moveCameraUpdateFence(mFence.getCenterLatitude(), mFence.getCenterLongitude(), zoomLevel, mFence.getInsideRadiusMeters());
        } else {
            requestNewLocation();
            myLocationPressed(); // sets current location
            if (mCurrentLocation != null) {
                // The fence center was just set to the current location by myLocationPressed, so
                // the zoom is fitted around that location.
                float zoomLevel = GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters());
                moveCameraUpdateFence(mCurrentLocation.latitude, mCurrentLocation.longitude, zoomLevel, mFence.getInsideRadiusMeters());
            }
        }
    }

    /**
     * The circle is sized at the same zoom the camera is moved to, so its pixel radius matches the
     * map scale.
     */
    private void moveCameraUpdateFence(double latitude, double longitude, float zoomLevel, int radiusMeters) {
        if (getView() != null) {
            getView().moveCameraPositionTo(new LatLng(latitude, longitude), zoomLevel);
            int radiusPixels = GeoUtils.calculateCircleRadius(latitude, radiusMeters, zoomLevel);
            getView().updateGeoFenceSize(radiusPixels);
        }
    }

    /**
     * The fence center always follows the camera target. The return button is hidden within 0.0005
     * degrees on both axes: a latitude gap of 0.0003 hides it and 0.0006 shows it.
     */
    @Override
    public void cameraPositionChanged(CameraPosition position, float maxZoom) {
        mFence.setCenterLatitude(position.target.latitude);
        mFence.setCenterLongitude(position.target.longitude);

        if (getView() != null) {
            if (mSavedLocation != null) {
                // Hide the return button while the camera is at the saved address.
                if (Math.abs(position.target.longitude - mSavedLocation.longitude) < 0.0005 &&
                        Math.abs(position.target.latitude - mSavedLocation.latitude) < 0.0005) {
                    getView().setReturnToSavedAddressGone();
                } else {
                    getView().setReturnToSavedAddressVisible();
                }
            }

            float minZoom = GeoUtils.getMinZoomLevel(mFence.getCenterLatitude(), mIsMetric);

            // Zoom outside the range from GeoUtils' minimum to maxZoom is animated back inside
            // that range.
            if (position.zoom > maxZoom) {
                // Cap zoom
                getView().animateCameraZoomTo(maxZoom);
            } else if (position.zoom < minZoom) {
                getView().animateCameraZoomTo(minZoom);
            }
        }

        // The recorded zoom and the circle size change only when the zoom differs and a view is
        // attached.
        if (position.zoom != mLastZoomLevel && getView() != null) {
            mLastZoomLevel = position.zoom;

            if (getView() != null) {
                int pixels = GeoUtils.calculateCircleRadius(position.target.latitude, mFence.getInsideRadiusMeters(), mLastZoomLevel);
                getView().updateGeoFenceSize(pixels);
            }
        }
    }

    /**
     * Bounds any change to keep it within the min and max.
     *
     * @param newRadius A radius to update the geofence to.
     */
    private int updateRadius(int newRadius) {
        // For example, with a minimum of 1500 and a maximum of 150000: 1000 becomes 1500, 200000
        // becomes 150000, and 3000 is kept.
        if (newRadius < mMinRadius) {
            mFence.setInsideRadiusMeters(mMinRadius);
            return mMinRadius;
        } else if (newRadius > mMaxRadius) {
            mFence.setInsideRadiusMeters(mMaxRadius);
            return mMaxRadius;
        }

        mFence.setInsideRadiusMeters(newRadius);
        return newRadius;
    }

    /**
     * Items are built only once, so the checks the user makes survive revisits to the page.
     */
    private void loadNotificationData() {
        if (mNotificationAdapterItems == null) {
            mNotificationAdapterItems = new ArrayList<>(mNewUserSetupData.getNotificationSubscriptions().size());
            for (NotificationSubscription notification : mNewUserSetupData.getNotificationSubscriptions()) {
                mNotificationAdapterItems.add(new NotificationSubscriptionAdapterItem(notification));
            }
        }

        // The arming reminder text is adjusted only when reminders were accepted, and the loop
        // stops at the first matching subscription.
        if (mFlowController.hasAcceptedArmingReminders()) {
            // Update the text of the first subscription with notification type 3
            for (NotificationSubscription notificationSubscription : mNewUserSetupData.getNotificationSubscriptions()) {
                if (notificationSubscription.getNotificationType() == 3) {
                    if (getView() != null) {
                        getView().updateArmingReminderNotificationText(notificationSubscription);
                    }
                    return;
                }
            }
        }
    }
}
