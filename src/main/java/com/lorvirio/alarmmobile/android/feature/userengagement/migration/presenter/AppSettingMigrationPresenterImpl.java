/*
 * Drives an app-settings migration wizard. AppSettingsMigrationFlowController holds the current
 * page, and every user action ends in showCurrentView, which renders that page on the view. Radio
 * choices, the chosen device and per-feature success flags are kept in fields and read later. On
 * the summary page the presenter fetches a Firebase token and sends one migration request through
 * the client. The response comes back through onUpdate and can clear the success flags before the
 * summary shows success or failure.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenterHelper;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoServicesFeaturesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoServicesFeaturesResponse;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingMigrationPageEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationFlowController;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClientImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.NewUserSetupPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

public class AppSettingMigrationPresenterImpl extends AlarmPresenterImpl<AppSettingMigrationView, AppSettingMigrationClient>
        implements AppSettingMigrationPresenter
{
    ////////////////////////////////////////////////////////////////////////
    //  Member Variables and Constants
    ////////////////////////////////////////////////////////////////////////
    private AppSettingsMigrationFlowController mFlowController;
    /**
     * Index of the chosen radio option; -1 means nothing is chosen. It is reset to -1 before each
     * forward page change, so showCurrentView disables Continue on list pages until the user picks
     * again.
     */
    private int mLastSelection = -1;
    /**
     * Options shown on the select-device page. The same array is searched by equals to turn the
     * chosen object back into an index for mLastSelection.
     */
    private PushGeoDevice[] mPushGeoDevices;
    /**
     * Set only by the select-device radio listener, then read by continueButtonPressed, the
     * summary request and updateSummaryPage, none of which check it for null.
     */
    private PushGeoDevice mSelectedPushGeoDevice;
    /**
     * True only when option 0 was chosen on the remove-device page; it is sent as the remove flag
     * in the summary migration request.
     */
    private boolean mRemoveDevice;
    private NewUserSetupData mNewUserSetupData;
    /**
     * Both flags start true in onCreate and are only ever cleared after that: by the device type,
     * a denial, an empty token or a server result. So they mean "not yet failed", not "confirmed".
     */
    private boolean mPushSucceeded;
    private boolean mGeoSucceeded;
    /**
     * Once a migration response has been handled, re-rendering the summary page only refreshes the
     * result instead of sending the request again. Only onCreate resets it.
     */
    private boolean mReceivedResponse;
    /**
     * True when the chosen device type includes geo services. The remove-device page uses it to
     * show the keep-old-device note.
     */
    private boolean mPreviousDeviceHasGeoServices;
    /**
     * Set just before opening system notification settings, so the next onResumeCalled knows to
     * move past the do-not-disturb step.
     */
    private boolean mReturningFromNotificationSettings = false;
    /**
     * The helper gets this presenter so it can run the shared location-permission dialog flow.
     * This class forwards the dialog button presses to it.
     */
    private final LocationRequestPresenterHelper mLocationRequestPresenterHelper;


    ////////////////////////////////////////////////////////////////////////
    //  AlarmPresenterImpl Implementation
    ////////////////////////////////////////////////////////////////////////

    public AppSettingMigrationPresenterImpl(AlarmApplication alarmApplication, IMultiSystemAccessManager multiSystemAccessManager)
    {
        super(alarmApplication, multiSystemAccessManager);
        // Created here rather than in onCreate because it is final and depends only on this
        // instance.
        mLocationRequestPresenterHelper = new LocationRequestPresenterHelper(this);
    }

    @Override
    public void onCreate()
    {
        // Each creation starts a fresh wizard state. The success flags start optimistic and
        // mReceivedResponse false, so reaching the summary page will send the migration request.
        mFlowController = new AppSettingsMigrationFlowController();
        mPushSucceeded = true;
        mGeoSucceeded = true;
        mReceivedResponse = false;
    }

    @Override
    protected AppSettingMigrationClient createClient()
    {
        // The presenter passes itself to the client, so request results arrive back in onUpdate
        // and onRequestFinished.
        return new AppSettingMigrationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    ////////////////////////////////////////////////////////////////////////
    //  AppSettingMigrationPresenter Implementation
    ////////////////////////////////////////////////////////////////////////

    @Override
    public void onResumeCalled(boolean locationGranted, boolean activityGranted, boolean canPromptAgain)
    {
        // Re-renders the current page on every resume. On the summary page before a response has
        // arrived, this starts the token fetch and migration request again.
        showCurrentView();

        if (getView() != null)
        {
            mLocationRequestPresenterHelper.onResumeCalled(getView(), locationGranted, activityGranted, canPromptAgain);
        }

        // Coming back from notification settings counts as finishing the do-not-disturb step, so
        // the wizard advances one page and renders it.
        if (mReturningFromNotificationSettings)
        {
            mReturningFromNotificationSettings = false;
            mFlowController.goToNextPage();
            showCurrentView();
        }
    }

    @Override
    public void setPushGeoDevices(PushGeoDevice[] pushGeoDevices)
    {
        mPushGeoDevices = pushGeoDevices;
    }

    @Override
    public void setNewUserSetupData(NewUserSetupData newUserSetupData)
    {
        mNewUserSetupData = newUserSetupData;
    }

    @Override
    public void continueButtonPressed()
    {
        // Cases that keep the user on the page or leave the wizard return early. Cases that break
        // fall to the shared tail, which clears the selection and advances one page.
        switch (mFlowController.getCurrentPage())
        {
            case MIGRATION_START_PAGE:
                // Option 1 on the start page skips migration. Option 0, or no choice, breaks and
                // advances to device selection.
                if (mLastSelection == 1)
                {
                    // With sufficient permissions and setup data present, the user goes to the new
                    // user setup wizard and no migration request is sent. Null setup data is only
                    // logged, and the code then falls through to the skip path below.
                    if (new MultiSystemAccessManager().hasSufficientPermissions(new NewUserSetupPermissionChecker()))
                    {
                        if (mNewUserSetupData != null)
                        {
                            if (getView() != null)
                            {
                                getView().loadNewUserSetup();
                            }

                            return;
                        }
                        else
                        {
                            BaseLogger.e("AppSettingsMigration trying to start New User Setup wizard with null NUSData. This should never be null.");
                        }
                    }

                    // The skip request carries no push or geo, an empty device id, no removal and
                    // an empty token. Its seventh argument is true here, while the summary request
                    // passes false.
                    if (getClient() != null)
                    {
                        getClient().sendMigrationSettingsRequest(
                                mAlarmApplication.getSelectedCustomerId(),
                                false,
                                false,
                                BaseVersionUtils.getPhoneDescription(),
                                "",
                                false,
                                true,
                                "");
                    }

                    if (getView() != null)
                    {
                        getView().loadDashboard();
                    }
                    return;
                }
                break;

            case MIGRATION_SELECT_DEVICE_PAGE:
                // The controller is given the device type so it can pick the following pages. The
                // same type then decides which success flags can still be true.
                mFlowController.setSelectedDeviceType(AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()));
                // Example: GEO_DEVICE clears mPushSucceeded and falls through to set
                // mPreviousDeviceHasGeoServices. PUSH_AND_GEO_DEVICE only sets that flag.
                // PUSH_DEVICE marks geo as failed and advances directly.
                switch (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()))
                {
                    case PUSH_DEVICE:
                        mGeoSucceeded = false;
                        mPreviousDeviceHasGeoServices = false;
                        mLastSelection = -1;
                        mFlowController.goToNextPage();
                        showCurrentView();
                        return;
                    case GEO_DEVICE:
                        mPushSucceeded = false;
                    case PUSH_AND_GEO_DEVICE:
                        mPreviousDeviceHasGeoServices = true;
                    default:
                        break;
                }
                break;
            case PUSH_NOTIFICATION_PAGE:
                // The controller records whether push is still accepted. If it is, the
                // do-not-disturb dialog opens and the page stays put until that dialog's settings
                // or cancel action moves on.
                mFlowController.setAcceptedPermission(mPushSucceeded);
                if (mPushSucceeded)
                {
                    if (getView() != null)
                    {
                        getView().showOverrideDNDRequestDialog();
                    }
                    return;
                }
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // The page waits for the geo-features request. onUpdate then shows the
                // enable-geo-services dialog, and onRequestFinished hides this progress bar.
                if (getView() != null)
                {
                    getView().showProgressBar(true);
                }
                if (getClient() != null)
                {
                    getClient().sendGetGeoServicesFeaturesRequest(mAlarmApplication.getSelectedCustomerId());
                }
                return;

            case MIGRATION_REMOVE_DEVICE_PAGE:
                // Option 0 means remove the old device. Any other value, including -1, keeps it.
                mRemoveDevice = mLastSelection == 0;
                break;

            case SUMMARY_PAGE:
                if (getView() != null)
                {
                    getView().loadDashboard();
                }
                return;
        }

        // Shared forward step: clear the selection so the next list page starts with Continue
        // disabled, advance the controller, then render.
        mLastSelection = -1;
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public boolean handleBackButton()
    {
        // Back is handled only on the select-device page, by returning to the start page. The
        // return value tells the caller whether the press was consumed.
        if (mFlowController.getCurrentPage() == AppSettingMigrationPageEnum.MIGRATION_SELECT_DEVICE_PAGE)
        {
            mFlowController.goBackAPage();
            showCurrentView();
            return true;
        }

        // Returning false leaves the back press to the caller on all other pages.
        return false;
    }

    @Override
    public void locationPermissionDialogAllowClicked()
    {
        mLocationRequestPresenterHelper.locationPermissionDialogAllowClicked();
    }

    @Override
    public void locationPermissionGranted()
    {
        // The recorded acceptance is mGeoSucceeded, so a geo failure marked earlier is still
        // reported even though permission was now granted.
        mFlowController.setAcceptedPermission(mGeoSucceeded);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void enableGeoServicesDialogCancelClicked()
    {
        // Do nothing for migration
    }

    @Override
    public void denyPermissionButtonPressed()
    {
        switch (mFlowController.getCurrentPage())
        {
            case PUSH_NOTIFICATION_PAGE:
                mPushSucceeded = false;
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                mGeoSucceeded = false;
                break;
        }
        // Whether the user allowed or denied, the wizard still advances. A denial only clears the
        // flag for the current page, so the later request skips that feature.
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void overrideDNDRequestSettingsClicked()
    {
        if (getView() != null)
        {
            // The flag is set only when a view exists to open settings. onResumeCalled consumes it
            // once and advances.
            mReturningFromNotificationSettings = true;
            getView().goToNotificationSettings();
        }
    }

    @Override
    public void overrideDNDRequestCancelClicked()
    {
        // Declining the do-not-disturb override does not change mPushSucceeded; it only skips the
        // settings step.
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void loadRadioButtonLayoutData(String[] options)
    {
        // Two-option lists use the values 0 and 1, which the listeners store directly in
        // mLastSelection.
        Integer[] integerElements = {0, 1};
        switch (mFlowController.getCurrentPage())
        {
            case MIGRATION_START_PAGE:
                if (getView() != null)
                {
                    getView().showRadioList(options, integerElements, mLastSelection, false, getBasicRadioButtonListener());
                }
                break;

            case MIGRATION_SELECT_DEVICE_PAGE:
                if (getView() != null)
                {
                    getView().showRadioList(options, mPushGeoDevices, mLastSelection, true, new BaseRadioButtonLayout.OnRadioButtonSelectedListener()
                    {
                        @Override
                        public void onRadioButtonSelected(Object selectedValue)
                        {
                            // Stores the chosen device, then finds its position in mPushGeoDevices
                            // by equals. A later re-render can then pass the index back to the
                            // list as the preselected row.
                            mSelectedPushGeoDevice = (PushGeoDevice) selectedValue;
                            for (int i = 0; i < mPushGeoDevices.length; i++)
                            {
                                if (mPushGeoDevices[i].equals(mSelectedPushGeoDevice))
                                {
                                    mLastSelection = i;
                                    break;
                                }
                            }

                            // enable the continue button
                            getView().enableContinueButton(true);

                            getView().focusContinueButton();
                        }
                    });
                }
                break;

            case MIGRATION_REMOVE_DEVICE_PAGE:
                if (getView() != null)
                {
                    getView().showRadioList(options, integerElements, mLastSelection, true, new BaseRadioButtonLayout.OnRadioButtonSelectedListener()
                    {
                        @Override
                        public void onRadioButtonSelected(Object selectedValue)
                        {
                            // Read once into a local variable so the null check and both calls use
                            // the same view reference.
                            final AppSettingMigrationView localView = getView();
                            mLastSelection = (Integer) selectedValue;

                            if (localView != null)
                            {
                                // show or hide "keep the old device" note - selection "1" keeps the old device
                                localView.setKeepingOldDeviceNoteVisibility(mLastSelection == 1 && mPreviousDeviceHasGeoServices);

                                // enable the continue button
                                localView.enableContinueButton(true);
                            }
                        }
                    });
                }
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////
    //  My Functions
    ////////////////////////////////////////////////////////////////////////

    private BaseRadioButtonLayout.OnRadioButtonSelectedListener getBasicRadioButtonListener()
    {
        return new BaseRadioButtonLayout.OnRadioButtonSelectedListener()
        {
            @Override
            public void onRadioButtonSelected(Object selectedValue)
            {
                // The stored value is the Integer from integerElements, so mLastSelection becomes
                // 0 or 1.
                mLastSelection = (Integer) selectedValue;

                // enable the continue button
                if (getView() != null)
                {
                    getView().enableContinueButton(true);
                }
            }
        };
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras)
    {
        // Migration results may change the summary. Geo-feature results open the enable dialog
        // only while a view is attached.
        if (response instanceof MigrateAppSettingsResponse)
        {
            handleMigrateAppSettingsResponse((MigrateAppSettingsResponse) response);
        }
        else if ((response instanceof GetGeoServicesFeaturesResponse) && getView() != null)
        {
            getView().showEnableGeoServicesDialog(((GetGeoServicesFeaturesResponse) response).getNotificationTypes());
        }
    }

    @Override
    public void onRequestFinished(Bundle bundle)
    {
        super.onRequestFinished(bundle);
        // The empty-string default keeps a missing key from causing a null comparison. Only the
        // geo-features request controls this progress bar.
        if (bundle.getString("REQUEST_CLASS", "")
                .equals(GetGeoServicesFeaturesRequest.class.getCanonicalName()) && getView() != null)
        {
            getView().showProgressBar(false);
        }
    }

    private void handleMigrateAppSettingsResponse(MigrateAppSettingsResponse migrateResponse)
    {
        // Marked as received even when the summary page is not current. A later summary render
        // then only refreshes the results and does not resend.
        mReceivedResponse = true;
        if (mFlowController.getCurrentPage() == AppSettingMigrationPageEnum.SUMMARY_PAGE)
        {
            if (migrateResponse.getMigratePushNotificationResponse() != null)
            {
                // The &= lets the server only lower the flag. Example: a user who denied push
                // stays false even if the server reports success.
                mPushSucceeded &= migrateResponse.getMigratePushNotificationResponse().getMigrationSucceeded();
            }

            if (migrateResponse.getMigrateGeoDeviceResponse() != null)
            {
                String password = migrateResponse.getMigrateGeoDeviceResponse().getPassword();
                // A non-empty password means geo migration produced credentials. The view is cast
                // to LocationServiceEnabler to store the password and start the location service.
                if (!BaseStringUtils.isNullOrEmpty(password))
                {
                    if (getView() != null)
                    {
                        ((LocationServiceEnabler) getView()).saveGeoFencePassword(password);
                        ((LocationServiceEnabler) getView()).startLocationService();
                    }
                }

                // Applied even when no password was returned, so a geo failure from the server is
                // still recorded.
                mGeoSucceeded &= migrateResponse.getMigrateGeoDeviceResponse().getMigrationSucceeded();
            }

            updateSummaryPage();
        }
    }

    private void showCurrentView()
    {
        switch (mFlowController.getCurrentPage())
        {
            case MIGRATION_START_PAGE:
                if (getView() != null)
                {
                    getView().showMigrationStartPage();
                    getView().clearToolbar();

                    // Nothing is chosen yet, so Continue stays off until a radio listener turns it
                    // on.
                    if (mLastSelection < 0)
                    {
                        getView().enableContinueButton(false);
                    }
                }
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                if (getView() != null)
                {
                    getView().showSelectDevicePage();
                    getView().showToolbarBackButton();

                    if (mLastSelection < 0)
                    {
                        getView().enableContinueButton(false);
                    }
                }
                break;
            case PUSH_NOTIFICATION_PAGE:
                if (getView() != null)
                {
                    getView().showPushNotificationPermissionPage();
                    getView().clearToolbar();
                }
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                if (getView() != null)
                {
                    getView().showGeoDevicePermissionPage();
                    getView().clearToolbar();
                }
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                if (getView() != null)
                {
                    getView().showMigrationRemoveDevicePage();
                    getView().clearToolbar();

                    if (mLastSelection < 0)
                    {
                        getView().enableContinueButton(false);
                    }
                }
                break;
            case SUMMARY_PAGE:
                if (getView() != null)
                {
                    getView().showSummaryPage();
                    getView().clearToolbar();
                }

                // The request is sent only until a response has been handled. After that,
                // rendering this page just shows the stored results.
                if (!mReceivedResponse)
                {
                    mAlarmApplication.updateFirebaseToken(deviceToken ->
                    {
                        String firebaseToken = deviceToken;
                        // A missing token means push cannot be registered, so push is marked
                        // failed and an empty string is sent instead of null.
                        if (BaseStringUtils.isNullOrEmpty(firebaseToken))
                        {
                            mPushSucceeded = false;
                            firebaseToken = "";
                        }

                        if (getView() != null)
                        {
                            getView().showProgressBar(true);
                        }
                        else
                        {
                            BaseLogger.e("getView() for AppSettingsPresenterImpl was null");
                        }

                        if (getClient() != null)
                        {
                            // Push is requested only when there is both a token and no earlier
                            // push failure. The chosen device id and the removal choice identify
                            // what is migrated.
                            getClient().sendMigrationSettingsRequest(
                                    mAlarmApplication.getSelectedCustomerId(),
                                    !BaseStringUtils.isNullOrEmpty(firebaseToken) && mPushSucceeded,
                                    mGeoSucceeded,
                                    BaseVersionUtils.getPhoneDescription(),
                                    mSelectedPushGeoDevice.getDeviceId(),
                                    mRemoveDevice,
                                    false,
                                    firebaseToken);
                        }
                        else
                        {
                            BaseLogger.e("getClient() for AppSettingsPresenterImpl was null");
                        }
                    });
                }
                else
                {
                    updateSummaryPage();
                }

                break;
        }
    }

    private void updateSummaryPage()
    {
        if (getView() != null)
        {
            getView().showProgressBar(false);
            // Returns early without a view, so no result is shown until a later render calls this
            // again.
            getView().setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()));
        }
        else
        {
            return;
        }

        // Success needs every feature of the chosen type. Example: PUSH_AND_GEO_DEVICE with push
        // true and geo false reaches showSummaryFailure(true, false).
        if (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) ==
                AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && mPushSucceeded)
        {
            getView().showSummarySuccess();
        }
        else if (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) ==
                AppSettingsMigrationDeviceTypeEnum.GEO_DEVICE && mGeoSucceeded)
        {
            getView().showSummarySuccess();
        }
        else if (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) ==
                AppSettingsMigrationDeviceTypeEnum.PUSH_AND_GEO_DEVICE && mPushSucceeded && mGeoSucceeded)
        {
            getView().showSummarySuccess();
        }
        else
        {
            // Any type that matches none of the three checks also ends here, with both flags
            // passed so the view can report each feature.
            getView().showSummaryFailure(mPushSucceeded, mGeoSucceeded);
        }
    }

    @Override
    public void enableGeoServicesDialogConfirmClicked(boolean showSettings)
    {
        AppSettingMigrationView localView = getView();
        if (localView != null)
        {
            mLocationRequestPresenterHelper.enableGeoServicesDialogConfirmClicked(localView, showSettings);
        }
    }

    @Override
    public void locationPermissionDialogDenyClicked()
    {
        mLocationRequestPresenterHelper.locationPermissionDialogDenyClicked();
    }

    @Override
    public void wrongPermissionsDialogConfirmClicked()
    {
        mLocationRequestPresenterHelper.wrongPermissionsDialogConfirmClicked();
    }

    @Override
    public void wrongPermissionsDialogCancelClicked()
    {
        // Cancelling the wrong-permissions dialog counts as refusing geo. The controller records
        // it as not accepted and the wizard moves on.
        mGeoSucceeded = false;
        mFlowController.setAcceptedPermission(false);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void wrongPermissionsDialogGoToSettingsClicked()
    {
        if (getView() != null)
        {
            mLocationRequestPresenterHelper.wrongPermissionsDialogGoToSettingsClicked(getView());
        }
    }

    @Override
    public void wrongPermissionsDialogGoToLocationSettingsClicked()
    {
        if (getView() != null)
        {
            mLocationRequestPresenterHelper.wrongPermissionsDialogGoToLocationSettingsClicked(getView());
        }
    }

    @Override
    public void backgroundLocationPermissionMissing()
    {
        if(getView() != null)
        {
            mLocationRequestPresenterHelper.showBackgroundLocationPermissionDialog(getView());
        }
    }
}
