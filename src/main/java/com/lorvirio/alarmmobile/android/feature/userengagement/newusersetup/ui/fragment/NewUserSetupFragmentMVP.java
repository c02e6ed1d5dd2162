/*
 * Drives a multi-page new-user setup wizard inside one fragment, following a passive-view pattern:
 * the presenter decides which page to show and calls the show* and set* methods, and this class
 * inflates each page into a single holder layout and reports every click, permission result,
 * dialog result and location event back to the presenter. Pages cover welcome, push notifications,
 * arming reminders, location permission, a geo fence map, notification subscriptions, a summary
 * and adding devices. The geo fence page owns a MapView whose lifecycle calls are forwarded from
 * the fragment's own lifecycle, plus a LocationManager and a Play Services settings check whose
 * outcomes go back to the presenter. Request code 1006 marks location permission requests and the
 * geo services decline dialog, 1010 the background location request, and 0 the Do Not Disturb
 * dialog.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NewUserSetupNotificationSubscriptionItemViewHolder;
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter.NewUserSetupPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.permission.ManageNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.view.ActionButton;
import com.lorvirio.alarmmobile.android.view.AlarmButton;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.BorderedOvalDrawable;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.view.SquareLayout;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page views are swapped in and out of one holder, so view fields such as mContinueButton point at
 * whichever page was inflated last and are rebound by each show method. The class is also the
 * LocationListener, map-ready callback and location-settings task listener, so all those callbacks
 * arrive here and go on to the presenter.
 */
public class NewUserSetupFragmentMVP extends
        AlarmMvpFragment<NewUserSetupClient, NewUserSetupView, NewUserSetupPresenter>
        implements NewUserSetupView,
        LocationListener,
        OnMapReadyCallback,
        LocationServiceEnabler,
        OnCompleteListener<LocationSettingsResponse> {

    /**
     * Container that initPage empties and refills; each page's views are looked up under it right
     * after inflation.
     */
    private LinearLayout mLayoutHolder;

    /**
     * Set by showGeoServicesDeniedDialog and read in onResume, which shows the decline dialog once
     * and then clears the flag.
     */
    private boolean mShowLocationDeclinedDialog;

    // Feature
    private AlarmTextView mPageTitle;

    /**
     * Rebound on each page to that page's primary button, which usually reports
     * continueButtonPressed.
     */
    private Button mContinueButton;
    /**
     * Rebound on feature pages to a button that reports denyPermissionButtonPressed.
     */
    private Button mNoThanksButton;
    /**
     * Feature image of the current page; the set*Image methods look it up again before setting it,
     * so a stale reference is never used.
     */
    private ImageView mBackgroundImage;

    // Push Notifications
    private NotificationSubscriptionAdapter mNotificationSubscriptionAdapter;

    // Geo Fence
    private SquareLayout mGeoFenceCircle;
    /**
     * Editable radius field on the geo fence page; the presenter hears about touches and the Done
     * action, and writes the formatted radius back through updateRadiusText.
     */
    private EditText mGeoFenceRadiusText;
    /**
     * Link back to the saved address; the presenter toggles its visibility and hears its clicks.
     */
    private LinearLayout mReturnToSavedAddress;

    /**
     * Map view of the geo fence page; null until that page is shown and after removeMapView, so
     * every lifecycle forward checks it first.
     */
    private MapView mMapView;
    /**
     * Map delivered by onMapReady; cleared whenever the map view is destroyed or replaced, so
     * camera methods do nothing until a new map arrives.
     */
    private GoogleMap mMap;
    /**
     * True when the cached dashboard response reports distance units of 1; used to format the
     * radius text.
     */
    private boolean mIsMetric;
    /**
     * Status code from MapsInitializer.initialize in onCreateView, checked later in setupMap to
     * decide whether the map can be set up.
     */
    private int mConnectionResult;
    /**
     * Gates initMap; reset to false each time the geo fence page is built and set again from
     * mConnectionResult in setupMap.
     */
    private boolean mMapInitSuccessfully;
    /**
     * System location service fetched on the geo fence page; this fragment registers as its
     * listener in removeLocationUpdates.
     */
    private LocationManager mLocationManager;

    /**
     * Bound only on the location permission page; showProgressBar does nothing while it is null.
     */
    private BrandedProgressBar mProgressBar;

    /**
     * Handed to the presenter with the location manager in showGeoFenceView; when it runs it
     * unregisters this fragment from location updates. It is only valid after mLocationManager has
     * been set.
     */
    private final Runnable mLocateTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mLocationManager.removeUpdates(NewUserSetupFragmentMVP.this);
        }
    };

    /**
     * Packs the setup data and the migration flag into the fragment arguments, which onCreateView
     * reads on first creation and setupMap passes to the map view.
     */
    public static NewUserSetupFragmentMVP newInstance(NewUserSetupData newUserSetupData, boolean fromAppSettingMigration) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_NEW_USER_SETUP_DATA", newUserSetupData);
        args.putBoolean("EXTRA_FROM_APP_SETTING_MIGRATION", fromAppSettingMigration);

        NewUserSetupFragmentMVP newUserSetupFragment = new NewUserSetupFragmentMVP();
        newUserSetupFragment.setArguments(args);
        return newUserSetupFragment;
    }

    /**
     * Inflates only the holder; pages are added later when the presenter calls a show method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call's return value is discarded; only the holder layout inflated here is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View baseView = inflater.inflate(R.layout.new_user_setup_fragment_mvp, container, false);
        mLayoutHolder = (LinearLayout) baseView.findViewById(R.id.layout_holder);

        // Maps must be initialized before any MapView is created; the returned status is kept
        // rather than acted on here.
        mConnectionResult = MapsInitializer.initialize(getActivity());

        // Only the first time the fragment is created do we want to create the data
        if (savedInstanceState == null) {
            // The presenter is seeded only on first creation; when the fragment is recreated from
            // saved state it is not reseeded here.
            boolean useMetric = new MultiSystemAccessManager().customerUsesMetricSystem();
            NewUserSetupData data = getArguments().getParcelable("EXTRA_NEW_USER_SETUP_DATA");
            getPresenter().setNewUserSetupFlowData(data,
                    useMetric,
                    BaseVersionUtils.playServicesUpToDate(getActivity()),
                    getArguments().getBoolean("EXTRA_FROM_APP_SETTING_MIGRATION"));
        }

        // Keeps the soft keyboard hidden when the wizard opens, even though the geo fence page has
        // an editable field.
        Window window = getAlarmActivity().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        return baseView;
    }

    /**
     * The presenter gets the current permission state before super.onResume, so it can react to
     * changes made in system settings or a permission dialog while the fragment was paused.
     */
    @Override
    public void onResume() {
        // All four values need a context; without one the presenter is not told about the resume
        // at all.
        if (getContext() != null) {
            getPresenter().onResumeCalled(
                    LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(getContext()),
                    LocationRequestFragmentHelper.canPromptUserAgain(getAlarmActivity()),
                    getFragmentResultsForAddDeviceWebView());
        }

        super.onResume();

        // The map view needs each host lifecycle event forwarded to it; it is null on pages other
        // than the geo fence page.
        if (mMapView != null) {
            mMapView.onResume();
        }

        // The denied dialog is deferred to this point so it appears once the fragment is back in
        // the foreground, and clearing the flag keeps it from showing on later resumes.
        if (mShowLocationDeclinedDialog) {
            showGenericFragmentDialog(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title,
                    R.string.new_user_setup_geo_services_decline_setting_with_arming_reminder_enabled_text);
            mShowLocationDeclinedDialog = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Destroys the map view along with the fragment's views; the map belongs to that view, so it
     * is dropped too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mMapView != null) {
            mMapView.onDestroy();
            // The map view was destroyed, get rid of our reference to it
            mMap = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved only while this is the active fragment.
        if (mMapView != null && isActiveFragment()) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    /**
     * Drops the map view reference so the lifecycle forwards above stop reaching it.
     */
    @Override
    public void removeMapView() {
        mMapView = null;
    }

    /**
     * Phones stay in portrait; tablets may rotate.
     */
    @Override
    public boolean locksToPortrait() {
        return !getApplicationInstance().isTablet();
    }

    /**
     * The presenter receives the application and a fresh MultiSystemAccessManager; it reads no
     * view state here.
     */
    @Override
    public NewUserSetupPresenter createPresenter() {
        return new NewUserSetupPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    /**
     * Assumes the host activity is UserEngagementWizardActivity; the cast would fail under any
     * other host.
     */
    @Override
    public void setToolbarInfo(String toolbarTitle, boolean enableBackButton) {
        if (getActivity() != null) {
            ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(toolbarTitle, enableBackButton);
        }
    }

    /**
     * Passing a null title with the back button off clears the toolbar.
     */
    @Override
    public void clearToolbar() {
        setToolbarInfo(null, false);
    }

    /**
     * Every show*View method starts here, so the previous page's views are removed and only the
     * new page's views can be found under the holder. Inflating with attachToRoot true adds the
     * page directly to the holder.
     */
    private void initPage(int layoutResId) {
        mLayoutHolder.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutResId, mLayoutHolder, true);
    }

    /**
     * Page headed with the app name; its single button advances the wizard through the presenter.
     */
    @Override
    public void showWelcomeView() {
        initPage(R.layout.new_user_setup_welcome_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.new_user_setup_start_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mPageTitle = mLayoutHolder.findViewById(R.id.new_user_setup_page_header);
        // The welcome string holds one placeholder, filled with the app name resource.
        mPageTitle.setText(String.format(getString(R.string.new_user_setup_welcome_to_app_name),
                getString(R.string.app_name)));
    }

    /**
     * Must follow showWelcomeView, since the description view exists only in that layout.
     */
    @Override
    public void setWelcomeDescriptionText(int textId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_description))
                .setText(getString(textId));
    }

    @Override
    public void setWelcomeImage(int imageId) {
        ((ImageView) mLayoutHolder.findViewById(R.id.new_user_setup_feature_image)).setImageResource(imageId);
    }

    /**
     * Uses the shared feature layout with a turn-on and a no-thanks button; the presenter sets the
     * image afterwards through setPushImage.
     */
    @Override
    public void showPushPermissionView() {
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());

        mPageTitle = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_push_notification_header);
        mPageTitle.setVisibility(View.VISIBLE);

        // The description is HTML-formatted text, converted so its markup renders as styling.
        String description = getString(R.string.user_engagement_migration_stay_connected_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description))
                .setText(BaseStringUtils.fromHtml(description));

        // Sends a focus event on the title block so screen readers start with the new page's title
        // and description.
        mLayoutHolder.findViewById(R.id.user_engagement_title_desc_container)
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void setPushImage(int imageId) {
        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(imageId);
    }

    /**
     * Same feature layout as the push page, but the primary button reads as subscribe and the
     * description string is chosen by the presenter.
     */
    @Override
    public void showArmingRemindersView(int reminderDescriptionId) {
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
        mContinueButton.setText(getString(R.string.user_engagement_subscribe));
        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());

        mPageTitle = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_geo_fence_arming_reminder_header);
        mPageTitle.setVisibility(View.VISIBLE);

        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.location_based_arming_illustration);

        String description = getString(reminderDescriptionId);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description))
                .setText(BaseStringUtils.fromHtml(description));

        mLayoutHolder.findViewById(R.id.user_engagement_title_desc_container)
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Location permission page; it is also the only page that binds mProgressBar, so
     * showProgressBar only has an effect once this page has been shown.
     */
    @Override
    public void showGeoLocationPermissionView() {
        initPage(R.layout.user_engagement_feature_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(createBasicDenyButtonListener());

        mPageTitle = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPageTitle.setText(R.string.new_user_setup_geo_services_header);
        mPageTitle.setVisibility(View.VISIBLE);

        mProgressBar = mLayoutHolder.findViewById(R.id.progress_bar);

        String description = getString(R.string.user_engagement_migration_geo_services_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description))
                .setText(BaseStringUtils.fromHtml(description));

        mLayoutHolder.findViewById(R.id.user_engagement_title_desc_container)
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Shows or hides the bar with GONE rather than INVISIBLE, so hiding it frees its space.
     */
    @Override
    public void showProgressBar(boolean visible) {
        if (mProgressBar != null) {
            ViewExtensionsKt.setVisibilityVisibleOrGone(mProgressBar, visible);
        }
    }

    @Override
    public void setGeoImage(int resId) {
        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(resId);
    }

    /**
     * The answer comes back in onRequestPermissionsResult under code 1006 and is handed to the
     * location helper.
     */
    @Override
    public void showLocationPermissionRequestDialog() {
        requestPermissions(1006,
                LocationRequestFragmentHelper.getRequiredPermissions());
    }

    @Override
    public void showDisableGeoServicesDialog() {
        showFragmentDialog(buildGeoServicesDeclineDialogDialog());
    }

    /**
     * Non-cancelable with one positive button, so it can only close by confirming; its result
     * reaches onDialogFinished with code 1006 and is routed to the location helper.
     */
    private AlarmDialogFragmentNew buildGeoServicesDeclineDialogDialog() {
        return new AlarmDialogFragmentNew.Builder(this, 1006)
                .title(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title)
                .message(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_text)
                .positiveButton(R.string.new_user_setup_geo_service_decline_okay)
                .cancelable(false)
                .build();
    }

    /**
     * Built with request code 0, which onDialogFinished treats as the Do Not Disturb dialog.
     */
    @Override
    public void showOverrideDNDRequestDialog() {
        showFragmentDialog(DialogFactory.buildOverrideDNDRequestDialog(this, 0));
    }

    /**
     * Any nonzero code belongs to a location dialog and goes to the helper. Code 0 is the Do Not
     * Disturb dialog, whose positive and negative results are logged and reported to the
     * presenter; other result codes are ignored.
     */
    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        if (requestCode != 0) {
            LocationRequestFragmentHelper.onDialogFinished(requestCode, resultCode, getAlarmActivity(), getPresenter());
            return;
        }

        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            ADCAnalyticsUtilsActions
                  .feature("Override_DND",
                  "New_User_Set_Up", "Tap_Settings");
            getPresenter().overrideDNDRequestSettingsClicked();
        } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
            ADCAnalyticsUtilsActions
                  .feature("Override_DND",
                  "New_User_Set_Up", "Cancel_Opt_Out");
            getPresenter().overrideDNDRequestCancelClicked();
        }
    }

    /**
     * Opens the system settings for the notification channel the helper maps from id 1; skipped
     * when the fragment is detached.
     */
    @Override
    public void goToNotificationSettings() {
        if (getContext() != null) {
            NotificationUtils.launchNotificationChannelSettings(
                    NotificationChannelHelper.getNotificationChannelId(1),
                    getContext());
        }
    }

    @Override
    public void goToAndroidSettings() {
        if (getContext() != null) {
            startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(getContext()));
        }
    }

    /**
     * Requests background location under code 1010; despite the name it asks for the permission
     * rather than opening settings.
     */
    @Override
    public void goToLocationPermissionSettings() {
        requestPermission(1010,
                LocationRequestFragmentHelper.getBackgroundLocationPermission());
    }

    /**
     * The geo fence is flagged enabled before the service starts, so the service sees the enabled
     * flag when it begins.
     */
    @Override
    public void startLocationService() {
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void saveGeoFencePassword(String password) {
        getApplicationInstance().getGeoServicesAdapter().setGeoFencePassword(password);
    }

    /**
     * Code 1006 carries the foreground location result with its arrays; code 1010 only tells the
     * helper to recheck the background permission from the context, ignoring the arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 1006) {
            LocationRequestFragmentHelper.onRequestPermissionResult(permissions, grantResults, getPresenter());
            return;
        }

        if (requestCode == 1010) {
            LocationRequestFragmentHelper.onRequestBackgroundLocationPermissionResult(getContext(), getPresenter());
        }
    }

    /**
     * Both wrong-permission dialogs come from one helper; the boolean picks this variant, while
     * the open-settings variant below passes false.
     */
    @Override
    public void showWrongPermissionsDialog() {
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), true));
        }
    }

    @Override
    public void showWrongPermissionsOpenSettingsDialog() {
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getWrongPermissionDialog(this, getContext(), false));
        }
    }

    // Geo Fence
    @Override
    public void showGeoFenceView() {
        // Builds the geo fence page: radius controls, the map, the current-location button and the
        // location manager, all reporting to the presenter. mMapInitSuccessfully is reset first so
        // initMap stays idle until setupMap has checked the Play Services result.
        initPage(R.layout.new_user_setup_geo_fence_layout);

        mMapInitSuccessfully = false;

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_continue_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        mGeoFenceCircle = mLayoutHolder.findViewById(R.id.new_user_setup_fence_circle);

        TextView decreaseRadiusButton = mLayoutHolder.findViewById(R.id.new_user_setup_decrease_radius_button);
        decreaseRadiusButton.setOnClickListener(v -> getPresenter().decreaseRadiusPressed());

        TextView increaseRadiusButton = mLayoutHolder.findViewById(R.id.new_user_setup_increase_radius_button);
        increaseRadiusButton.setOnClickListener(v -> getPresenter().increaseRadiusPressed());

        mGeoFenceRadiusText = mLayoutHolder.findViewById(R.id.new_user_setup_radius_text);
        // The presenter is told on the first touch, and returning false lets the EditText still
        // handle the touch and take focus.
        mGeoFenceRadiusText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                getPresenter().radiusTextPressed();
            }

            return false;
        });

        // Only the Done key submits; the raw text goes to the presenter unparsed, and returning
        // true keeps the keyboard's default Done handling from running.
        mGeoFenceRadiusText.setOnEditorActionListener((view, action, event) -> {
            if (action == EditorInfo.IME_ACTION_DONE) {
                getPresenter().radiusEntered(mGeoFenceRadiusText.getText().toString());
                return true;
            }

            return false;
        });

        mReturnToSavedAddress = mLayoutHolder.findViewById(R.id.new_user_setup_return_saved_address);
        mReturnToSavedAddress.setOnClickListener(view -> getPresenter().returnToAddressPressed());

        // Looked up from the newly inflated page; any earlier map view was removed by initPage.
        mMapView = mLayoutHolder.findViewById(R.id.new_user_setup_fence_map);
        // A new map view needs its own map; the previous one belongs to a detached view.
        mMap = null;

        GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);
        // A dashboard response must already be cached, since its distance units are read without a
        // check.
        mIsMetric = dashboardResponse.getDistanceUnits() == 1;

        // The fragment arguments stand in for the saved state bundle given to the map view's
        // onCreate.
        setupMap(getArguments());

        ImageView currentLocationButton = mLayoutHolder.findViewById(R.id.new_user_setup_current_location);
        BaseBrandingUtils.setImageViewTint(currentLocationButton, ContextCompat.getColor(getActivity(), R.color.car_location_blue));
        BaseBrandingUtils.setImageViewTint(mLayoutHolder.findViewById(R.id.new_user_setup_fence_pin), ContextCompat.getColor(getActivity(), R.color.white));

        currentLocationButton.setOnClickListener(v -> getPresenter().myLocationPressed());

        // The presenter gets the manager together with the timeout runnable so it can decide when
        // to request a location and when to stop.
        mLocationManager = (LocationManager) getAlarmActivity().getSystemService(Context.LOCATION_SERVICE);

        getPresenter().setupLocationManager(mLocationManager, mLocateTimeoutRunnable);

        String description = getString(R.string.new_user_setup_confirm_geo_fence_property_geo_fence);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_property_geo_fence))
                .setText(BaseStringUtils.fromHtml(description));
    }

    /**
     * Title and description setters below assume the geo fence or welcome layout is current, as
     * they look up ids without a null check.
     */
    @Override
    public void setGeoTitleText(int titleId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_header))
                .setText(getString(titleId));
    }

    @Override
    public void setGeoDescriptionText(int textId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_page_description))
                .setText(getString(textId));
    }

    /**
     * Reveals both the address label and the address, which the layout keeps hidden until an
     * address is known.
     */
    @Override
    public void showAddressInfo(String address) {
        mLayoutHolder.findViewById(R.id.new_user_setup_address_description_text).setVisibility(View.VISIBLE);

        TextView addressView = (AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_address);
        addressView.setVisibility(View.VISIBLE);
        addressView.setText(address);
    }

    @Override
    public void setReturnToSavedAddressVisible() {
        mReturnToSavedAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setReturnToSavedAddressGone() {
        mReturnToSavedAddress.setVisibility(View.GONE);
    }

    /**
     * Skips null targets and calls made before the map is ready or after it is dropped.
     */
    @Override
    public void animateCameraLatLngTo(LatLng latLng) {
        if (latLng != null && mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Guards only the map; the presenter must pass a non-null position.
     */
    @Override
    public void moveCameraPositionTo(LatLng latLng, float zoom) {
        if (mMap != null) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    @Override
    public void animateCameraZoomTo(float zoom) {
        if (mMap != null) {
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    /**
     * Empties the field, typically so the user can type a new radius.
     */
    @Override
    public void clearRadiusText() {
        mGeoFenceRadiusText.setText("");
    }

    /**
     * Formats with mIsMetric taken from the dashboard response in showGeoFenceView. Must follow
     * showGeoFenceView, which binds the field.
     */
    @Override
    public void updateRadiusText(int radius, boolean metric) {
        mGeoFenceRadiusText
                .setText(GeoUtils.getRadiusText(radius, mIsMetric, getContext()));
    }

    /**
     * MapView.onCreate must come before its other lifecycle calls. If Play Services reports a
     * usable result, setup waits for the first layout pass with a nonzero width, then initializes
     * the map, removes the listener so it runs once, and resumes the map view.
     */
    private void setupMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        mMapInitSuccessfully = BaseVersionUtils.isPlayServicesResultValid(mConnectionResult);
        if (mMapInitSuccessfully) {
            // Wait until the map view has been laid out before initializing and resuming it
            mMapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes may happen before the view has a size; waiting for a positive
                    // width keeps the map from being built at zero size.
                    if (mMapView.getWidth() > 0) {
                        initMap();

                        mMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        mMapView.onResume();
                    }
                }
            });
        }
    }

    /**
     * Reuses a map that is already held by calling onMapReady directly; otherwise asks the view
     * for one asynchronously, which later arrives in onMapReady.
     */
    private void initMap() {
        // Exit if the map is initialized incorrectly
        if (!mMapInitSuccessfully) {
            return;
        }

        if (mMap == null) {
            mMapView.getMapAsync(this);
        } else {
            onMapReady(mMap);
        }
    }

    /**
     * Each fix goes straight to the presenter, which decides what to do with it; the other
     * LocationListener callbacks are deliberately empty.
     */
    @Override
    public void onLocationChanged(Location location) {
        getPresenter().locationChangedCalled(location);
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) { }

    @Override
    public void onProviderEnabled(String s) { }

    @Override
    public void onProviderDisabled(String s) { }

    /**
     * Stores the map, turns off rotation, the map toolbar and the built-in my-location button, and
     * keeps the blue location dot, since the layout supplies its own current-location button.
     * Camera moves are reported with the map's max zoom level, then the presenter is asked to
     * place the first location.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;

        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        mMap.setOnCameraChangeListener(cameraPosition -> getPresenter().cameraPositionChanged(cameraPosition, mMap.getMaxZoomLevel()));

        // The circle overlay gets its oval fill only once the map is ready, so it is not drawn
        // over an empty map.
        mGeoFenceCircle.setBackground(new BorderedOvalDrawable(getColor(R.color.user_engagement_geo_fence_color)));

        getPresenter().setupFirstLocation();
    }

    /**
     * Converts the radius from dp to pixels and doubles it; for example a radius of 100 at density
     * 2.0 gives a 400 px diameter. Hiding and then showing the circle requests a new layout, which
     * editing the layout params in place does not.
     */
    @Override
    public void updateGeoFenceSize(int circleRadius) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        int diameter = (int) ((circleRadius * 2) * scale);

        mGeoFenceCircle.setVisibility(View.GONE);
        mGeoFenceCircle.getLayoutParams().width = diameter;
        mGeoFenceCircle.getLayoutParams().height = diameter;
        mGeoFenceCircle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        // Assumes the host activity extends BaseActivity.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).hideKeyboard();
        }
    }

    /**
     * Drops every registered update for this listener, then asks for one new fix from the given
     * provider if either fine or coarse location is granted. With a null looper the callback runs
     * on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void removeLocationUpdates(final String provider) {
        mLocationManager.removeUpdates(this);

        if (getContext() != null && getActivity() != null &&
                (LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()) ||
                        ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mLocationManager.requestSingleUpdate(provider, this, null);
        }
    }

    // Location Services
    @Override
    public void checkLocationSetting() {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_LOW_POWER);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getAlarmActivity())
                .checkLocationSettings(builder.build());

        task.addOnCompleteListener(this);
    }

    /**
     * Maps an activity result onto the presenter: RESULT_OK counts as allowing, anything else,
     * cancel included, as denying.
     */
    @Override
    public void notifyLocationSettingResult(int result) {
        if (result == Activity.RESULT_OK) {
            getPresenter().locationEnableDialogAllowClicked();
        } else {
            getPresenter().locationEnableDialogDenyClicked();
        }
    }

    /**
     * Only sets the flag; the dialog itself is shown by onResume.
     */
    @Override
    public void showGeoServicesDeniedDialog() {
        mShowLocationDeclinedDialog = true;
    }

    /**
     * Reuses the decline dialog's title with a message saying geo services are unavailable; shown
     * when the settings check cannot be resolved.
     */
    public void showGeoServicesUnavailableDialog() {
        showGenericFragmentDialog(R.string.new_user_setup_geo_services_decline_with_arming_reminder_enabled_title,
                R.string.new_user_setup_geo_services_unavailable_dialog);
    }

    /**
     * The dialog text depends on which geo services features the presenter passes in.
     */
    @Override
    public void showEnableGeoServicesDialog(List<GeoServicesFeature> geoServicesFeatures) {
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getEnableGeoServicesDialog(this, getContext(), geoServicesFeatures));
        }
    }

    @Override
    public void showNotificationSubscriptionView() {
        // The adapter starts without a list; setNotificationSubscriptionAdapter fills it later.
        // Each row holder is told whether the user has enough permission to edit subscriptions,
        // checked once through the permissions manager.
        initPage(R.layout.new_user_setup_notification_subscription_layout);

        ManageNotificationsPermissionsChecker permissionsChecker = new ManageNotificationsPermissionsChecker();

        mNotificationSubscriptionAdapter = new MultiSystemAccessManager().execWithPermissionsManager(permissionsManager ->
            new NotificationSubscriptionAdapter(null, (parent, subscriptionAdapterListener) -> new NewUserSetupNotificationSubscriptionItemViewHolder(parent,
                    permissionsChecker.hasSufficientEditPermissions(permissionsManager))));

        RecyclerView notificationSubscriptionList = mLayoutHolder.findViewById(R.id.new_user_setup_notification_list);
        notificationSubscriptionList.setLayoutManager(new LinearLayoutManager(getActivity()));
        notificationSubscriptionList.setAdapter(mNotificationSubscriptionAdapter);

        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_continue_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());
    }

    /**
     * Renames the arming reminder with the phone and panel names only when both are known;
     * otherwise the subscription keeps its name and description. The description format uses the
     * phone name twice, in first and third position.
     */
    @Override
    public void updateArmingReminderNotificationText(NotificationSubscription notificationSubscription) {
        MultiSystemAccessManager multiSysAcccessMgr = new MultiSystemAccessManager();
        String fullPanelName = multiSysAcccessMgr.getSelectedCustomerUnitDescription();
        String phoneDescription = BaseVersionUtils.getPhoneDescription();

        if (!BaseStringUtils.isNullOrEmpty(fullPanelName) && !BaseStringUtils.isNullOrEmpty(phoneDescription)) {
            notificationSubscription.setName(String.format(getString(R.string.new_user_setup_location_based_arming_reminder_title),
                    phoneDescription,
                    fullPanelName));

            notificationSubscription.setDescription(String.format(getString(R.string.new_user_setup_location_based_arming_reminder_description),
                    phoneDescription,
                    fullPanelName,
                    phoneDescription));
        }
    }

    /**
     * Must follow showNotificationSubscriptionView, which creates the adapter; the full refresh
     * redraws every row.
     */
    @Override
    public void setNotificationSubscriptionAdapter(ArrayList<NotificationSubscriptionAdapterItem> notificationAdapterItems) {
        //Refresh the adapter
        mNotificationSubscriptionAdapter.setNotificationSubscriptionList(notificationAdapterItems);
        mNotificationSubscriptionAdapter.notifyDataSetChanged();
    }

    /**
     * Summary page whose button advances to the dashboard; its icon is tinted only while attached
     * to an activity.
     */
    @Override
    public void showSummaryView() {
        initPage(R.layout.new_user_setup_summary_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.new_user_setup_load_dashboard_button);
        mContinueButton.setOnClickListener(createBasicNextButtonListener());

        ImageView imageView = mLayoutHolder.findViewById(R.id.new_user_setup_summary_icon);

        if (getActivity() != null) {
            BaseBrandingUtils.setImageViewTint(imageView, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        }
    }

    @Override
    public void setSummaryDescriptionText(int textId) {
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.new_user_setup_setup_description_text))
                .setText(getString(textId));

        // Moves screen reader focus to the title block after the text changes.
        mLayoutHolder.findViewById(R.id.user_engagement_title_desc_container)
                .sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void setSummaryImage(int imageResId) {
        mBackgroundImage = mLayoutHolder.findViewById(R.id.new_user_setup_success_image);
        mBackgroundImage.setImageResource(imageResId);
    }

    /**
     * Add-devices page: the main button continues, while the secondary button reports
     * noThanksButtonPressed instead of a permission denial.
     */
    @Override
    public void showAddDevicesView() {
        initPage(R.layout.new_user_setup_add_devices_layout);

        ActionButton button = mLayoutHolder.findViewById(R.id.add_devices_button);
        button.setOnClickListener(view -> getPresenter().continueButtonPressed());

        AlarmButton secondaryButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        secondaryButton.setOnClickListener(view -> getPresenter().noThanksButtonPressed());
    }

    /**
     * Hands completion to the wizard activity, which owns the move to the dashboard.
     */
    @Override
    public void finishAndGoToDashboard() {
        if (getActivity() != null) {
            ((UserEngagementWizardActivity) getActivity()).onFinish();
        }
    }

    /**
     * The shared next and deny listeners read the presenter at click time, so they never hold a
     * stale one.
     */
    private View.OnClickListener createBasicNextButtonListener() {
        return v -> getPresenter().continueButtonPressed();
    }

    private View.OnClickListener createBasicDenyButtonListener() {
        return v -> getPresenter().denyPermissionButtonPressed();
    }

    /**
     * getResult rethrows a failed check as ApiException; success counts as the user allowing
     * location. A resolvable failure opens the system dialog under request code 20 on the
     * activity, and if that cannot start, or settings cannot be changed, the unavailable dialog is
     * shown.
     */
    @Override
    public void onComplete(Task<LocationSettingsResponse> locationSettingsResponseTask) {
        try {
            locationSettingsResponseTask.getResult(ApiException.class);
            getPresenter().locationEnableDialogAllowClicked();
        } catch (ApiException exception) {

            switch (exception.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // Location settings are not satisfied. But could be fixed by showing the
                    // user a dialog.
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                        resolvable.startResolutionForResult(getAlarmActivity(), 20);
                    } catch (Exception e) {
                        BaseLogger.e(e, "Unresolvable exception when checking for geoservices");
                        showGeoServicesUnavailableDialog();
                    }
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    showGeoServicesUnavailableDialog();
                    break;
            }
        }
    }

    /**
     * Logs the tap, then opens the add-device web view as a new fragment; when it closes, onResume
     * reads its close flag back from the fragment results.
     */
    @Override
    public void showAddDevicesWebView() {
        ADCAnalyticsUtilsActions.feature(
                "Add_Device",
                "New_User_Set_Up",
                "Add_Device");

        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.ADD_DEVICE, R.string.menu_add_device_web, false, true, true, false), true);
    }

    /**
     * Reads and consumes the web view's close flag: results are cleared only when the key is
     * present, so a later resume returns false. Missing results also give false.
     */
    private boolean getFragmentResultsForAddDeviceWebView() {
        final Bundle results = getFragmentResults();
        boolean closeButtonClicked = false;

        if (results != null && results.containsKey("EXTRA_EMBER_WEB_VIEW_RESULT_CLOSE_CLICKED")) {
            closeButtonClicked = results.getBoolean("EXTRA_EMBER_WEB_VIEW_RESULT_CLOSE_CLICKED");
            clearFragmentResults();
        }

        return closeButtonClicked;
    }
}
