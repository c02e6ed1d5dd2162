/*
 * Runs the app-settings migration wizard as the view half of an MVP pair. The presenter decides
 * which page to show by calling the show*Page methods. Each of those clears mLayoutHolder,
 * inflates a page layout into it and rebinds the view fields and click listeners that later calls
 * use. Button clicks, back presses, permission results and the override-DND dialog's choices are
 * passed on to the presenter, which calls back into this view. The arguments set by newInstance
 * carry the setup data and the candidate devices, and are read again when a page or the next
 * wizard step needs them.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.geoservices.GeoServicesFeature;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.userengagement.UserEngagementWizardActivity;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.UserEngagementRadioButtonLayout;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenter;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter.AppSettingMigrationPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.fragment.NewUserSetupFragmentMVP;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Also implements LocationServiceEnabler, whose methods near the end of the class act directly on
 * the application's geo-services adapter instead of going through the presenter.
 */
public class AppSettingMigrationFragmentMVP extends AlarmMvpFragment<AppSettingMigrationClient, AppSettingMigrationView, AppSettingMigrationPresenter>
        implements AppSettingMigrationView, LocationServiceEnabler {

    /**
     * Summary-page images; they stay null until showSummaryPage binds them, and they point at
     * detached views once another page replaces that one.
     */
    private ImageView mBackgroundImage;
    private ImageView mPushImage;
    private ImageView mGeoImage;
    private ImageView mMigrationState;
    private ImageView mSuccessImage;

    /**
     * Summary-page texts, bound only by showSummaryPage; mKeepingOldDeviceNoteTextView is bound
     * only by showMigrationRemoveDevicePage.
     */
    private AlarmTextView mPushText;
    private AlarmTextView mGeoText;
    private AlarmTextView mSummaryText;
    private AlarmTextView mKeepingOldDeviceNoteTextView;

    /**
     * The one container that outlives page switches; every page is inflated into it, so all the
     * other view fields are looked up inside it.
     */
    private LinearLayout mLayoutHolder;
    /**
     * Rebound by each page that has a radio list, so it always refers to the list of the most
     * recently shown page.
     */
    private UserEngagementRadioButtonLayout mUserEngagementRadioButtonLayout;

    /**
     * Rebound on every page to that page's primary button (continue, turn-on or finish), so
     * enableContinueButton and focusContinueButton act on whichever page is current.
     */
    private Button mContinueButton;
    private Button mNoThanksButton;

    private ProgressBar mProgressBar;

    @Override
    public boolean showHistory() {
        return false;
    }

    /**
     * The two bundle keys must match the reads in onCreateView, showSelectDevicePage and
     * loadNewUserSetup, or those reads return null.
     */
    public static AppSettingMigrationFragmentMVP newInstance(final ArrayList<PushGeoDevice> pushGeoDevices, final NewUserSetupData newUserSetupData) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_NEW_USER_SETUP_DATA", newUserSetupData);
        bundle.putParcelableArrayList("EXTRA_PUSH_GEO_DEVICE", pushGeoDevices);

        AppSettingMigrationFragmentMVP newFragment = new AppSettingMigrationFragmentMVP();
        newFragment.setArguments(bundle);

        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.app_setting_migration_fragment_mvp, container, false);
        mLayoutHolder = view.findViewById(R.id.layout_holder);

        // Unlike showSelectDevicePage, this read does not check getArguments for null; the
        // presenter receives the setup data each time the view is created.
        final NewUserSetupData newUserSetupData = getArguments().getParcelable("EXTRA_NEW_USER_SETUP_DATA");
        getPresenter().setNewUserSetupData(newUserSetupData);

        return view;
    }

    @Override
    public void onResume() {
        // Permission state is read again on every resume, so changes the user made in system
        // settings while away reach the presenter. The check is skipped when the fragment has no
        // context.
        if (getContext() != null) {
            getPresenter().onResumeCalled(LocationRequestFragmentHelper.userHasGrantedLocationPermission(getContext()),
                    LocationRequestFragmentHelper.userHasGrantedActivityPermission(getContext()),
                    LocationRequestFragmentHelper.canPromptUserAgain(getAlarmActivity()));
        }
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The presenter's return value is ignored here; the superclass still handles the item and
        // decides the result.
        if (item.getItemId() == android.R.id.home) {
            getPresenter().handleBackButton();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleBackButton() {
        // Whether the back key is consumed is left entirely to the presenter.
        return getPresenter().handleBackButton();
    }

    @Override
    public AppSettingMigrationPresenter createPresenter() {
        return new AppSettingMigrationPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager());
    }

    /**
     * Assumes the host activity is UserEngagementWizardActivity, as do clearToolbar, loadDashboard
     * and loadNewUserSetup; any other host throws ClassCastException. The boolean argument is the
     * only difference from clearToolbar.
     */
    @Override
    public void showToolbarBackButton() {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, true);
    }

    @Override
    public void clearToolbar() {
        ((UserEngagementWizardActivity) getActivity()).setToolbarInfo(null, false);
    }

    @Override
    public void focusContinueButton() {
        // The event is posted 500 ms later on the main thread. mContinueButton is read only when
        // the runnable runs, so a page switch within that delay moves the focus to the new page's
        // button.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> mContinueButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED), 500);
    }

    @Override
    public void enableContinueButton(boolean enabled) {
        mContinueButton.setEnabled(enabled);
    }

    @Override
    public void showRadioList(final String[] displayValues, final Object[] values, final int preSelectedIndex, final boolean useHtml,
            final BaseRadioButtonLayout.OnRadioButtonSelectedListener onRadioButtonSelectedListener) {
        // The list is filled before the listener is set, so the preselected index is applied
        // before the listener is attached.
        mUserEngagementRadioButtonLayout.initWithValues(displayValues, values, preSelectedIndex, useHtml);
        mUserEngagementRadioButtonLayout.setOnRadioButtonSelectedListener(onRadioButtonSelectedListener);
    }

    @Override
    public void showLocationPermissionRequestDialog() {
        // Request code 1006 is matched in onRequestPermissionsResult to route the result back to
        // the presenter.
        requestPermissions(1006, LocationRequestFragmentHelper.getRequiredPermissions());
    }

    @Override
    public void showOverrideDNDRequestDialog() {
        // Request code 1 marks this dialog; onDialogFinished handles that code itself and hands
        // all other codes to the location helper.
        showFragmentDialog(DialogFactory.buildOverrideDNDRequestDialog(this, 1));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only codes 1006 (location) and 1010 (background location, from
        // goToLocationPermissionSettings) are handled; any other code is dropped and the
        // superclass is not called.
        if (requestCode == 1006) {
            LocationRequestFragmentHelper.onRequestPermissionResult(permissions, grantResults, getPresenter());
        } else if (requestCode == 1010) {
            LocationRequestFragmentHelper.onRequestBackgroundLocationPermissionResult(getContext(), getPresenter());
        }
    }

    private void initPage(int resourceId) {
        // Removing the old views first keeps exactly one page in the holder; fields bound by the
        // previous page keep pointing at views that are now detached.
        mLayoutHolder.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(resourceId, mLayoutHolder, true);
    }

    private void setPageTitle(int resourceId, int stringId) {
        // The id must exist in the page just inflated; otherwise findViewById returns null and
        // setText throws.
        final AlarmTextView title = mLayoutHolder.findViewById(resourceId);
        title.setText(stringId);
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMigrationStartPage() {
        initPage(R.layout.app_setting_migration_start_layout);

        mContinueButton = mLayoutHolder.findViewById(R.id.app_migration_continue_button);
        // The lambda looks up the presenter when the click happens, not when the listener is set.
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());
        mUserEngagementRadioButtonLayout = mLayoutHolder.findViewById(R.id.app_migration_start_selection);

        // The array order defines the indexes the radio list reports: 0 for copying existing
        // settings, 1 for setting up a new device.
        final String[] options = {getString(R.string.app_setting_migration_copy_existing_setting), getString(R.string.app_setting_migration_setup_new_device)};
        getPresenter().loadRadioButtonLayoutData(options);
    }

    @Override
    public void showSelectDevicePage() {
        initPage(R.layout.app_setting_migration_selection_layout);
        mContinueButton = mLayoutHolder.findViewById(R.id.app_migration_continue_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        setPageTitle(R.id.user_engagement_setup_page_header, R.string.app_setting_migration_copy_settings);

        mUserEngagementRadioButtonLayout = mLayoutHolder.findViewById(R.id.device_selection_layout);

        final Bundle bundle = getArguments();
        // With no arguments the device list is skipped, but the title container below still gets
        // accessibility focus.
        if (bundle != null) {

            ArrayList<PushGeoDevice> pushGeoDevices = bundle.getParcelableArrayList("EXTRA_PUSH_GEO_DEVICE");
            // This return leaves the whole method, so the accessibility focus at the end is not
            // sent either.
            if (pushGeoDevices == null) {
                BaseLogger.e("AppSettingsMigration wizard found null for list of pushGeoDevices.");
                return;
            }

            final AppSettingsMigrationDeviceTypeEnum pushDeviceTypeEnum = AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE;
            // For example, devices [A push, B geo, C push+geo] filter to [A], and only A is
            // offered. If none is push-only, all three are shown.
            final ArrayList<PushGeoDevice> pushOnlyDevices = filterPushGeoDevices(pushGeoDevices, pushDeviceTypeEnum);

            // Prefer push-only devices when there are any
            if (!CollectionUtils.isNullOrEmpty(pushOnlyDevices)) {
                pushGeoDevices = pushOnlyDevices;
            }

            // The array keeps the list order, and deviceNames is built from it in that same order,
            // so a radio index selects the same entry in the devices array the presenter receives.
            PushGeoDevice[] devices = new PushGeoDevice[pushGeoDevices.size()];

            for (int i = 0; i < pushGeoDevices.size(); i++) {
                devices[i] = pushGeoDevices.get(i);
            }
            getPresenter().setPushGeoDevices(devices);

            String[] deviceNames = new String[devices.length];

            for (int i = 0; i < devices.length; i++) {

                deviceNames[i] = devices[i].getDeviceName();

                // The stored int type is mapped to the enum so that a grey type label can be
                // appended to the name; a type outside the three cases keeps the plain name.
                final AppSettingsMigrationDeviceTypeEnum deviceTypeEnum = AppSettingsMigrationDeviceTypeEnum.fromInt(devices[i].getDeviceType());

                switch (deviceTypeEnum) {
                    case PUSH_AND_GEO_DEVICE:
                        deviceNames[i] = deviceNames[i] + getString(R.string.app_setting_migration_push_geo_device_new_line_grey);
                        break;
                    case GEO_DEVICE:
                        deviceNames[i] = deviceNames[i] + getString(R.string.app_setting_migration_geo_device_new_line_grey);
                        break;

                    case PUSH_DEVICE:
                        deviceNames[i] = deviceNames[i] + getString(R.string.app_setting_migration_push_device_new_line_grey);
                        break;
                    default:
                        break;
                }
            }

            getPresenter().loadRadioButtonLayoutData(deviceNames);
        }

        // Moves accessibility focus to the page's title and description block so it is read out
        // first.
        final LinearLayout titleDescContainer = mLayoutHolder.findViewById(R.id.migration_device_selection_title_desc_container);
        titleDescContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Compares each device's int type with the enum's value and returns a new list in the original
     * order; the input is left unchanged, and the result is empty when nothing matches.
     */
    private ArrayList<PushGeoDevice> filterPushGeoDevices(final ArrayList<PushGeoDevice> pushGeoDevices, final AppSettingsMigrationDeviceTypeEnum deviceTypeEnum) {
        final ArrayList<PushGeoDevice> filteredDevices = new ArrayList<>();

        for (int i = 0; i < pushGeoDevices.size(); i++) {
            PushGeoDevice currentDevice = pushGeoDevices.get(i);

            if (currentDevice.getDeviceType() == deviceTypeEnum.getValue()) {
                filteredDevices.add(currentDevice);
            }
        }

        return filteredDevices;
    }

    @Override
    public void showPushNotificationPermissionPage() {
        // The push and geo permission pages share this layout and differ only in title, image and
        // description; the turn-on button acts as the continue button, and no-thanks reports a
        // denial.
        initPage(R.layout.user_engagement_feature_layout);
        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());
        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(view -> getPresenter().denyPermissionButtonPressed());

        setPageTitle(R.id.user_engagement_page_header, R.string.app_setting_migration_stay_connected);

        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.push_notifications_illustration);

        // The description goes through fromHtml so that markup in the string resource is rendered
        // rather than shown as text.
        final String descriptionText = getString(R.string.user_engagement_migration_stay_connected_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(BaseStringUtils.fromHtml(descriptionText));

        final LinearLayout titleDescContainer = mLayoutHolder.findViewById(R.id.user_engagement_title_desc_container);
        titleDescContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void showGeoDevicePermissionPage() {
        // Same binding as the push page; the presenter tells the two pages apart only by which
        // show method it called.
        initPage(R.layout.user_engagement_feature_layout);
        mContinueButton = mLayoutHolder.findViewById(R.id.user_engagement_turn_on_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());
        mNoThanksButton = mLayoutHolder.findViewById(R.id.user_engagement_no_thanks_button);
        mNoThanksButton.setOnClickListener(view -> getPresenter().denyPermissionButtonPressed());

        setPageTitle(R.id.user_engagement_page_header, R.string.app_setting_migration_geoservices);

        mBackgroundImage = mLayoutHolder.findViewById(R.id.user_engagement_feature_image);
        mBackgroundImage.setImageResource(R.drawable.geo_services_illustration);

        final String descriptionText = getString(R.string.user_engagement_migration_geo_services_description);
        ((AlarmTextView) mLayoutHolder.findViewById(R.id.user_engagement_page_description)).setText(BaseStringUtils.fromHtml(descriptionText));

        final LinearLayout titleDescContainer = mLayoutHolder.findViewById(R.id.user_engagement_title_desc_container);
        titleDescContainer.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    @Override
    public void showMigrationRemoveDevicePage() {
        initPage(R.layout.app_setting_migration_remove_device_layout);
        // Bound here so that setKeepingOldDeviceNoteVisibility can toggle it later; calling that
        // method before this page exists throws NullPointerException.
        mKeepingOldDeviceNoteTextView = mLayoutHolder.findViewById(R.id.keeping_old_device_note_text_view);
        mKeepingOldDeviceNoteTextView.setText(BaseStringUtils.fromHtml(getString(R.string.app_setting_migration_keeping_old_device_note)));
        mContinueButton = mLayoutHolder.findViewById(R.id.app_migration_continue_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());

        setPageTitle(R.id.user_engagement_setup_page_header, R.string.app_setting_migration_replace_device);

        mUserEngagementRadioButtonLayout = mLayoutHolder.findViewById(R.id.app_migration_remove_selection);

        // Index 0 means remove the old device, and index 1 means keep it.
        final String[] options = {getString(R.string.app_setting_migration_replace_device_remove_text), getString(R.string.app_setting_migration_replace_device_keep_text)};
        getPresenter().loadRadioButtonLayoutData(options);
    }

    @Override
    public void setKeepingOldDeviceNoteVisibility(boolean isVisible) {
        // GONE, rather than INVISIBLE, frees the note's space in the layout.
        mKeepingOldDeviceNoteTextView.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSummaryPage() {
        initPage(R.layout.app_setting_migration_summary_layout);
        // The finish button is stored in mContinueButton, so the presenter's enable and focus
        // calls reach it on this page as well.
        mContinueButton = mLayoutHolder.findViewById(R.id.app_migration_finish_button);
        mContinueButton.setOnClickListener(view -> getPresenter().continueButtonPressed());
        mProgressBar = mLayoutHolder.findViewById(R.id.app_migration_progress_bar);

        mSummaryText = mLayoutHolder.findViewById(R.id.user_engagement_page_header);
        mPushText = mLayoutHolder.findViewById(R.id.app_migration_push_notifications);
        mGeoText = mLayoutHolder.findViewById(R.id.app_migration_geo_services);
        mPushImage = mLayoutHolder.findViewById(R.id.app_migration_push_notifications_image);
        mGeoImage = mLayoutHolder.findViewById(R.id.app_migration_geo_services_image);
        mMigrationState = mLayoutHolder.findViewById(R.id.app_migration_summary_icon);
        mSuccessImage = mLayoutHolder.findViewById(R.id.app_migration_success_image);

        mSuccessImage.setImageResource(R.drawable.migration_complete_illustration);

        mProgressBar = mLayoutHolder.findViewById(R.id.app_migration_progress_bar);
    }

    @Override
    public void showProgressBar(boolean visible) {
        // The progress bar exists only after showSummaryPage; before that, this call does nothing.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSummaryItemsVisibility(final AppSettingsMigrationDeviceTypeEnum migrationDeviceTypeEnum) {
        // The state icon is shown for every type; rows that the switch does not make visible keep
        // whatever visibility the layout gives them.
        mMigrationState.setVisibility(View.VISIBLE);

        switch (migrationDeviceTypeEnum) {
            case PUSH_DEVICE:
                mPushImage.setVisibility(View.VISIBLE);
                mPushText.setVisibility(View.VISIBLE);
                break;

            case GEO_DEVICE:
                mGeoImage.setVisibility(View.VISIBLE);
                // The geo views take the push views' layout parameters, so when geo is the only
                // row it is laid out the way the push row would be.
                mGeoImage.setLayoutParams(mPushImage.getLayoutParams());
                mGeoText.setVisibility(View.VISIBLE);
                mGeoText.setLayoutParams(mPushText.getLayoutParams());
                break;

            case PUSH_AND_GEO_DEVICE:
                mPushImage.setVisibility(View.VISIBLE);
                mPushText.setVisibility(View.VISIBLE);
                mGeoImage.setVisibility(View.VISIBLE);
                mGeoText.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void showSummarySuccess() {
        // Both rows get success styling even when setSummaryItemsVisibility left one of them
        // hidden, so only the visible rows change on screen.
        mSummaryText.setText(getString(R.string.app_setting_migration_complete));
        setGeoServicesSuccessView();
        setPushNotificationSuccessView();

        mMigrationState.setImageResource(R.drawable.icn_circle_check);
        // The summary icon becomes a check mark tinted with the accent green.
        BaseBrandingUtils.setImageViewTint(mMigrationState, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        mSuccessImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the success and failure summaries; it sets a check icon, a green tint and the row
     * label.
     */
    private void setGeoServicesSuccessView() {
        mGeoImage.setImageResource(R.drawable.icn_circle_check_o);
        BaseBrandingUtils.setImageViewTint(mGeoImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        mGeoText.setText(R.string.app_setting_migration_geo_services);
    }

    private void setPushNotificationSuccessView() {
        mPushImage.setImageResource(R.drawable.icn_circle_check_o);
        BaseBrandingUtils.setImageViewTint(mPushImage, ContextCompat.getColor(getActivity(), R.color.adc_accent_green));
        mPushText.setText(R.string.app_setting_migration_push_notifications);
    }

    @Override
    public void showSummaryFailure(final boolean pushSuccess, final boolean geoSuccess) {
        // Focusing the header makes accessibility services announce the incomplete result.
        mSummaryText.setText(getString(R.string.app_setting_migration_incomplete));
        mSummaryText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);

        // Only the parts that succeeded get success styling; failed rows keep the look they were
        // inflated with.
        if (geoSuccess) {
            setGeoServicesSuccessView();
        }

        if (pushSuccess) {
            setPushNotificationSuccessView();
        }
    }

    /**
     * Ends the wizard through the host activity's onFinish.
     */
    @Override
    public void loadDashboard() {
        ((UserEngagementWizardActivity) getActivity()).onFinish();
    }

    @Override
    public void loadNewUserSetup() {

        // The setup data is read again from the arguments and handed on to the new-user-setup
        // fragment, which replaces this one in the host activity.
        final NewUserSetupData newUserSetupData = getArguments().getParcelable("EXTRA_NEW_USER_SETUP_DATA");
        ((UserEngagementWizardActivity) getActivity()).attachFragment(NewUserSetupFragmentMVP.newInstance(newUserSetupData, true));
    }

    @Override
    public boolean locksToPortrait() {
        // Phones are locked to portrait, while tablets may rotate.
        return !getApplicationInstance().isTablet();
    }

    @Override
    public void startLocationService() {
        // The geofence flag is set on the adapter before the location service is started.
        getApplicationInstance().getGeoServicesAdapter().setGeoFenceIsEnabled(true);
        getApplicationInstance().startLocationService();
    }

    @Override
    public void saveGeoFencePassword(final String password) {
        // The password is passed straight to the geo-services adapter without any checks here.
        getApplicationInstance().getGeoServicesAdapter().setGeoFencePassword(password);
    }

    @Override
    public void showEnableGeoServicesDialog(final List<GeoServicesFeature> notificationTypeList) {
        // Like the other dialog and settings methods below, this does nothing when the fragment
        // has no context.
        if (getContext() != null) {
            showFragmentDialog(LocationRequestFragmentHelper.getEnableGeoServicesDialog(this, getContext(), notificationTypeList));
        }
    }

    @Override
    public void showWrongPermissionsDialog() {
        if (getContext() != null) {
            // The boolean passed to the helper is the only difference from
            // showWrongPermissionsOpenSettingsDialog, which passes false.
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
    public void goToNotificationSettings() {
        if (getContext() != null) {
            // Opens the system settings for the notification channel whose id
            // NotificationChannelHelper returns for 1.
            NotificationUtils.launchNotificationChannelSettings(NotificationChannelHelper.getNotificationChannelId(1), getContext());
        }
    }

    @Override
    public void goToAndroidSettings() {
        if (getContext() != null) {
            // Opens whatever settings screen the helper's intent points to.
            startActivity(LocationRequestFragmentHelper.getGoToAndroidSettingsIntent(getContext()));
        }
    }

    @Override
    public void goToLocationPermissionSettings() {
        // Asks for background location with request code 1010, which onRequestPermissionsResult
        // routes back to the helper.
        requestPermission(1010, LocationRequestFragmentHelper.getBackgroundLocationPermission());
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Code 1 belongs to the override-DND dialog; for that code, results other than positive or
        // negative are ignored. All other codes go to the location helper with the presenter.
        if (requestCode != 1) {
            LocationRequestFragmentHelper.onDialogFinished(requestCode, resultCode, getAlarmActivity(), getPresenter());
        } else if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            // The analytics event is logged before the presenter reacts, and the same happens for
            // the cancel branch.
            ADCAnalyticsUtilsActions.feature("Override_DND", "App Setting Migration", "Tap_Settings");
            getPresenter().overrideDNDRequestSettingsClicked();
        } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
            ADCAnalyticsUtilsActions.feature("Override_DND", "App Setting Migration", "Cancel_Opt_Out");
            getPresenter().overrideDNDRequestCancelClicked();
        }
    }
}
