/*
 * Shows and edits one doorbell's settings. onStart does one of three things: it shows a reduced
 * layout for Nest cameras, asks the client for the current settings and recording schedules, or
 * rebuilds the view from the cached response. onUpdate stores the settings response in
 * latestResponse and builds the page through initSettings. initSettings calls helpers for each
 * feature, each gated by capability flags in that response and by permission booleans read once in
 * the constructor. The setters change latestResponse in place, and only a save from the main page
 * sends it to the client. Two flags track the LED and recording-schedule subpages, so save and
 * back first return to the main layout.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.feature.doorbell.util.DoorbellSettingsFragmentStrings;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.VideoDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DoorbellSettingsOptionsListItem;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.SupportedChimeTypeOptionsInfo;
import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsView;
import com.lorvirio.alarmmobile.android.permission.DeleteCameraLinkPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.ShowDeleteCameraLinkPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Concrete presenter for the doorbell settings view.
 */

public class DoorbellSettingsPresenterImpl extends AlarmPresenterImpl<DoorbellSettingsView, DoorbellSettingsClient> implements DoorbellSettingsPresenter {

    /**
     * Read once at construction and never refreshed. It gates the edit click listeners for
     * resolution, chime, indoor and outdoor chime, LED, motion detection, wedge and call volume,
     * and also the options menu, so a user without it sees values but cannot open their editors.
     */
    private final boolean hasWriteOnViewChangeCameraSettings;
    /**
     * The read check decides whether the delete row is shown at all; the write check below decides
     * whether that row gets a click listener.
     */
    private final boolean hasReadDeleteDoorbellPermission;
    private final boolean hasWriteDeleteDoorbellPermission;
    /**
     * Serves both as the display source and as the mutable payload sent by saveSettings. While it
     * is null, onStart fetches from the network and saveButtonClicked sends nothing. Once it is
     * set, onStart rebuilds from it.
     */
    private GetCurrentDoorbellSettingsResponse latestResponse;

    /**
     * These subpage flags are set by ledLayoutClicked and recordingSchedulesLayoutClicked. save
     * and back clear them, and showSettingsPage reads them to restore the same subpage after a
     * rebuild.
     */
    private boolean showingLedLayout;
    private boolean mIsNestCamera;
    private boolean showingRecordingSchedules;
    /**
     * Becomes true once the name is edited, so the view finishes with a result that asks for the
     * doorbell list to refresh.
     */
    private boolean shouldUpdateDoorbellList = false;

    private int deviceId;

    /**
     * Cached so that showSettingsPage can refill the schedules view when the page is rebuilt while
     * that subpage is open.
     */
    private ArrayList<RecordingsListItem> recordingList;
    private final DoorbellSettingsFragmentStrings doorbellStrings;

    public DoorbellSettingsPresenterImpl(final AlarmApplication alarmApplication,
                                         final IMultiSystemAccessManager mMultiSystemAccessManager,
                                         final DoorbellSettingsFragmentStrings strings) {
        super(alarmApplication, mMultiSystemAccessManager);

        hasWriteOnViewChangeCameraSettings = mMultiSystemAccessManager.hasWritePermissions(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
        hasReadDeleteDoorbellPermission = mMultiSystemAccessManager.hasSufficientPermissions(new ShowDeleteCameraLinkPermissionChecker());
        hasWriteDeleteDoorbellPermission = mMultiSystemAccessManager.hasSufficientPermissions(new DeleteCameraLinkPermissionChecker());
        this.doorbellStrings = strings;
    }


    @Override
    public void onStart(final int deviceId, final String mac, final boolean isNestCamera) {
        // Kept for the later save and delete requests, which identify the device by this id.
        this.deviceId = deviceId;
        mIsNestCamera = isNestCamera;

        // The Nest check comes before the cache check, so Nest cameras never request doorbell
        // settings here and only get the Nest layout.
        if (isNestCamera) {
            initNestSettings();
        } else if (latestResponse == null) {
            final int customerId = mAlarmApplication.getSelectedCustomerId();

            // With no client nothing is requested, and the page stays unbuilt until onStart runs
            // again. Each reply is dispatched by its type in onUpdate.
            if (getClient() != null) {
                getClient().getDoorbellSettings(customerId, deviceId);
                getClient().getRecordingSchedules(customerId, mac, false);
            }
        } else {
            // A cached response exists, so the page is rebuilt without any new request.
            initSettings();
        }
    }

    @Override
    public void saveButtonClicked() {
        // On a subpage, save only closes that subpage. The edits already sit in latestResponse and
        // are sent when save is pressed on the main page.
        if (showingLedLayout) {
            showingLedLayout = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }
        } else if (showingRecordingSchedules) {
            showingRecordingSchedules = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }

        } else {
            // If settings never arrived, the main-page save does nothing, neither sending nor
            // finishing.
            if (latestResponse != null) {
                // The request is issued and the view finishes right away, without waiting for the
                // save reply.
                saveSettings();
                if (getView() != null) {
                    if (shouldUpdateDoorbellList) {
                        getView().finishWithUpdateDoorbellListResult();
                    } else {
                        getView().finish();
                    }
                }
            }
        }
    }

    /**
     * Transmit the settings object to the webservice.
     */
    private void saveSettings() {
        // A null client skips the request silently, although the caller still finishes the view.
        if (getClient() != null) {
            getClient().saveDoorbellSettings(mAlarmApplication.getSelectedCustomerId(), deviceId, latestResponse);
        }
    }


    @Override
    public boolean handleBackButton() {
        // Every branch returns true. Back from a subpage keeps its edits in latestResponse; back
        // from the main page finishes without calling saveSettings, so unsaved edits are dropped.
        if (showingLedLayout) {
            showingLedLayout = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }

            return true;
        } else if (showingRecordingSchedules) {
            showingRecordingSchedules = false;

            if (getView() != null) {
                getView().showNormalSettingsLayout();
            }

            return true;
        } else {
            if (getView() != null) {
                getView().finish();
            }

            return true;
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(final T response, final Bundle extraData) {
        // Results are told apart by response type. Any other type is ignored.
        if (response instanceof GetCurrentDoorbellSettingsResponse) {
            // Replacing the cached response discards any local edits not yet saved.
            latestResponse = (GetCurrentDoorbellSettingsResponse) response;
            initSettings();
        } else if (response instanceof GetRecordingSchedulesResponse) {
            // The list is cached before it is handed to the view, so it survives a rebuild.
            recordingList = ((GetRecordingSchedulesResponse) response).getRecordingsList();

            if (getView() != null) {
                getView().initRecordingSchedulesView(recordingList);
            }

        } else if (response instanceof DeleteCameraResponse) {
            final DoorbellSettingsView view = getView();

            // With no view attached, the delete result is dropped without any feedback.
            if (view == null) {

                return;
            }

            // Both messages use the name in latestResponse. On success, the caller is told to
            // refresh its list.
            if (response.isSuccess()) {
                view.showDeleteDoorbellToastSuccess(latestResponse.getDeviceName());
                view.finishWithUpdateDoorbellListResult();
            } else {
                view.showDeleteDoorbellToastFailure(latestResponse.getDeviceName());
                view.showNormalSettingsLayout();
            }
        }
    }

    @Override
    public void ledLayoutClicked() {
        showingLedLayout = true;
        if (getView() != null) {
            getView().showLedSettingsLayout();
        }
    }

    @Override
    public void recordingSchedulesLayoutClicked() {
        // Mirrors the LED page: save and back return to the main layout while this flag is set.
        showingRecordingSchedules = true;
        // The flag is set even when no view is attached, so the next showSettingsPage call opens
        // this subpage.
        if (getView() != null) {
            getView().showRecordingSchedulesLayout();
        }
    }

    @Override
    public void notificationLayoutClicked() {
        if (getView() != null) {
            getView().launchNotificationsFragment();
        }
    }

    @Override
    public void installLayoutClicked() {
        if (getView() != null) {
            final ArrayList<Integer> doorbellList = new ArrayList<Integer>();
            // The install screen is limited to the single doorbell device type.
            doorbellList.add(VideoDeviceTypeEnum.DOORBELL.getValue());
            getView().launchInstallFragment(doorbellList);
        }
    }

    @Override
    public void chimeLayoutClicked() {
        // The request code ties the dialog result back to setChimeType in onDialogFinished. That
        // setter uses the chosen id as an index into getSupportedChimeTypeOptionsList, so the
        // display strings must follow the same order.
        showSingleChoiceDialogHelper(latestResponse.getSupportedChimeTypeOptionsListStrings(), 32);
    }

    @Override
    public void wedgeLayoutClicked() {
        // Results return through onDialogFinished to setWedgeType, which indexes
        // getWedgeTypeOptionsList with the chosen id.
        showSingleChoiceDialogHelper(latestResponse.getWedgeTypeOptionsListStrings(), 33);
    }

    @Override
    public void resolutionAndQualityLayoutClicked() {
        // Results return through onDialogFinished to setResolutionAndQuality, which indexes
        // getResolutionAndQualityOptionsList.
        showSingleChoiceDialogHelper(latestResponse.getResolutionAndQualityOptionsStrings(), 31);
    }

    @Override
    public void deleteLayoutClicked() {
        final DoorbellSettingsView view = getView();
        if (view != null) {
            view.showDeleteDialog();
        }
    }

    @Override
    public void motionDetectionLayoutClicked() {
        final DoorbellSettingsView view = getView();
        if (view != null) {
            // This uses its own view method instead of the single-choice helper. Its code is still
            // routed to setMotionDetection, which indexes getMotionDetectionVersionsOptionsList.
            view.showMotionDetectionDialog(latestResponse.getMotionDetectionOptionsListStrings(), 34);
        }

    }

    /**
     * Helper method for showing a single choice dialog.
     *
     * @param listItems   list of options
     * @param requestCode dialog request code
     */
    private void showSingleChoiceDialogHelper(final String[] listItems, final int requestCode) {
        final DoorbellSettingsView view = getView();
        if (view != null) {
            view.showSingleChoiceDialog(listItems, requestCode);
        }
    }

    @Override
    public void onDialogFinished(final int requestCode, final int resultCode, final int id) {
        // Non-positive results change nothing. For example, picking the third wedge entry gives id
        // 2, and setWedgeType reads getWedgeTypeOptionsList().get(2). Code 35 runs deleteDoorbell
        // and ignores the id.
        if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            switch (requestCode) {
                case 32:
                    setChimeType(id);
                    break;
                case 31:
                    setResolutionAndQuality(id);
                    break;
                case 33:
                    setWedgeType(id);
                    break;
                case 34:
                    setMotionDetection(id);
                    break;
                case 35:
                    deleteDoorbell();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setDeviceName(final String name) {
        // Only the name edit marks the list as needing a refresh; other setters leave the flag
        // alone.
        shouldUpdateDoorbellList = true;
        latestResponse.setDeviceName(name);


    }

    @Override
    public void setIRLEDOn(final boolean isOn) {
        latestResponse.setIrLEDEnabled(isOn);
    }

    @Override
    public void setDeviceLEDOn(final boolean isOn) {
        // Besides storing the value, this shows or hides the LED options, matching what initLED
        // does on build.
        latestResponse.setDeviceLEDOn(isOn);
        final DoorbellSettingsView view = getView();
        if (view != null) {
            if (isOn) {
                view.showLedOptionsLayout();
            } else {
                view.hideLedOptionsLayout();
            }
        }
    }

    @Override
    public void setOutdoorChimeLevel(final int position) {
        latestResponse.setCurrentOutdoorChimeLevel(position);
    }

    @Override
    public void setMotionThresholdLevel(final int level) {
        latestResponse.setCurrentMotionThresholdLevel(level);
    }

    @Override
    public void setCurrentColor(final int color) {
        // The picked int color is stored as a hex string, the same form initLED passes to the
        // color picker.
        final String hexStringColor = LightsUtils.rawHexColorStringFromHexColorCode(color);
        BaseLogger.i("Color: " + hexStringColor);

        latestResponse.setLedColor(hexStringColor);
    }

    @Override
    public void setCurrentLedIntensity(final int progress) {
        latestResponse.setLedIntensity(progress);
    }

    @Override
    public void setIndoorChime(final boolean isOn) {
        latestResponse.setIndoorChime(isOn);
    }

    @Override
    public void setOutdoorChime(final boolean isOn) {
        latestResponse.setOutdoorChimeEnabled(isOn);
    }

    /**
     * Sets the chime type based on position in the list.
     *
     * @param position position in list
     */
    public void setChimeType(final int position) {

        final DoorbellSettingsView view = getView();

        if (view != null) {
            // The position is the index chosen in the chime dialog.
            final SupportedChimeTypeOptionsInfo chimeType = latestResponse.getSupportedChimeTypeOptionsList().get(position);

            // The indoor toggle is only touched when the device supports it. A chime type that
            // disables the toggle also unchecks it; any other type enables and checks it.
            if (latestResponse.canSetIndoorChime()) {
                if (chimeType.getShouldDisableIndoorChimeToggle()) {
                    view.disableAndUncheckIndoorChime();
                } else {
                    view.enableAndCheckIndoorChime();
                }
            }

            latestResponse.setCurrentChimeType(chimeType);
            view.setCurrentSelectedChimeTypeTitle(chimeType.getDisplayText());
        }
    }

    /**
     * Maps the chosen index to an option, stores only that option's value in the response, and
     * shows its display text.
     */
    private void setResolutionAndQuality(final int position) {
        final DoorbellSettingsView view = getView();

        if (view != null) {
            final DoorbellSettingsOptionsListItem resolutionAndQuality = latestResponse.getResolutionAndQualityOptionsList().get(position);

            latestResponse.setCurrentResolutionAndQuality(resolutionAndQuality.getValue());
            view.setCurrentResolutionAndQualitySubtitle(resolutionAndQuality.getDisplayText());
        }
    }

    /**
     * Sets the wedge type based on position in the list.
     *
     * @param position position in list
     */
    private void setWedgeType(final int position) {
        final DoorbellSettingsView view = getView();

        if (view != null) {
            final DoorbellSettingsOptionsListItem wedgeType = latestResponse.getWedgeTypeOptionsList().get(position);

            latestResponse.setCurrentWedgeTypeValue(wedgeType.getValue());
            view.setCurrentSelectedWedgeTypeTitle(wedgeType.getDisplayText());
        }
    }

    /**
     * Stores the chosen version value and shows its display text as the new motion detection
     * title.
     */
    private void setMotionDetection(final int position) {
        final DoorbellSettingsView view = getView();

        if (view != null) {
            final DoorbellSettingsOptionsListItem motionDetection = latestResponse.getMotionDetectionVersionsOptionsList().get(position);

            latestResponse.setMotionDetectionVersion(motionDetection.getValue());
            view.setCurrentSelectedMotionDetectionTitle(motionDetection.getDisplayText());
        }
    }

    /**
     * Updates the indoor chime text field in the view to show the current status.
     */
    @Override
    public void changeIndoorChimeSubtitleText() {
        if (getView() != null) {
            // The subtitle follows the stored flag, so it must be called after the flag changes to
            // stay in sync.
            getView().setIndoorChimeSubtitleText(latestResponse.isIndoorChime() ? doorbellStrings.getIndoorChimeOn() : doorbellStrings.getIndoorChimeOff());
        }
    }

    /**
     * Updates the outdoor chime text field in the view to show the current status.
     */
    @Override
    public void changeOutdoorChimeSubtitleText() {
        if (getView() != null) {
            getView().setOutdoorChimeSubtitleText(latestResponse.outdoorChimeEnabled() ? doorbellStrings.getOutdoorChimeOn() : doorbellStrings.getOutdoorChimeOff());
        }
    }

    /**
     * Init resolution and quality layout
     *
     * @param view the settings view to initialize
     */
    private void initResolutionAndQuality(final DoorbellSettingsView view) {
        // Without this capability the row is skipped entirely. Without write permission it is
        // shown but not clickable.
        if (latestResponse.canSetResolutionAndQuality()) {
            DoorbellSettingsOptionsListItem resolutionAndQuality = latestResponse.getCurrentResolutionAndQuality();
            view.initResolutionAndQualityLayout(latestResponse.getResolutionAndQualityTitle(), resolutionAndQuality.getDisplayText());

            if (hasWriteOnViewChangeCameraSettings) {
                view.setResolutionAndQualityClickListener();
            }
        }
    }

    /**
     * Initialize the chime type layout and subcomponents
     */
    private void initChimeType() {
        final DoorbellSettingsView view = getView();

        if (view == null) return;

        // The current chime type also decides the indoor toggle's starting state below.
        final SupportedChimeTypeOptionsInfo chimeType = latestResponse.getCurrentChimeType();

        view.initChimeTypeLayout(chimeType.getDisplayText());

        if (hasWriteOnViewChangeCameraSettings) {
            view.setChimeTypeClickListener();
        }

        if (latestResponse.canSetIndoorChime()) {
            view.initIndoorChime(latestResponse.isIndoorChime());

            changeIndoorChimeSubtitleText();

            if (hasWriteOnViewChangeCameraSettings) {
                // The toggle is only forced off for users with write permission. Read-only users
                // see the stored value without a listener.
                if (chimeType.getShouldDisableIndoorChimeToggle()) {
                    view.disableAndUncheckIndoorChime();
                }

                view.setIndoorChimeClickListener();
            }
        }
    }

    /**
     * Initialize the outdoor chime slider and corresponding text field.
     */
    private void initOutdoorChime() {
        if (getView() != null) {
            // The level slider takes priority over the on/off toggle: a device that can set levels
            // never gets the toggle or its subtitle.
            if (latestResponse.canSetOutdoorDoorChimeLevel()) {
                // The maximum is the last entry of the levels list; see getMaxOutdoorChimeLevel.
                getView().initOutdoorChimeLevel(latestResponse.getCurrentOutdoorChimeLevel(), getMaxOutdoorChimeLevel());
            } else if (latestResponse.supportsOutDoorChime()) {
                getView().initOutdoorChime(latestResponse.outdoorChimeEnabled());
                changeOutdoorChimeSubtitleText();

                if (hasWriteOnViewChangeCameraSettings) {
                    getView().setOutdoorChimeClickListener();
                }
            }
        }
    }

    private void initCallVolume() {
        final DoorbellSettingsView view = getView();
        if (view == null) return;
        // For read-only users the volume control is shown but disabled. The step value is only
        // handed over along with the listener.
        if (latestResponse.canControlSpeakerVolume()) {
            view.initCallVolumeLayout(latestResponse.getSpeakerVolume(), latestResponse.getSpeakerVolumeMax());
            if (hasWriteOnViewChangeCameraSettings) {
                view.enableCallVolume();
                view.setCallVolumeSeekBarListener(latestResponse.getSpeakerVolumeStep());
            } else {
                view.disableCallVolume();
            }
        }
    }

    private void initDelete() {
        final DoorbellSettingsView view = getView();
        if (view == null) return;

        // Delete uses its own read and write checks rather than the camera-settings write
        // permission.
        if (hasReadDeleteDoorbellPermission) {
            view.initDeleteLayout();
            if (hasWriteDeleteDoorbellPermission) {
                view.setDeleteClickListener();
            }
        }
    }

    /**
     * Posts request to delete doorbell to client
     */
    private void deleteDoorbell() {
        // The progress bar is shown even when there is no client. The outcome arrives as a
        // DeleteCameraResponse in onUpdate.
        final DoorbellSettingsClient client = getClient();
        if (client != null) {
            client.deleteDoorbell(mAlarmApplication.getSelectedCustomerId(), deviceId);
        }

        final DoorbellSettingsView view = getView();
        if (view != null) {
            view.showProgressBar();
        }
    }

    @Override
    public void setCallVolume(final int progress) {
        latestResponse.setSpeakerVolume(progress);
    }

    private void initMotionDetection() {
        final DoorbellSettingsView view = getView();
        if (view != null) {
            if (latestResponse.supportsMultipleMotionDetectionVersions()) {
                // The integer version is shown with one decimal, so version 2 becomes "2.0".
                // Locale.US fixes the digit and separator format.
                view.initMotionDetectionLayout(String.format(Locale.US, "%d.0", latestResponse.getMotionDetectionVersion()));
                if (hasWriteOnViewChangeCameraSettings) {
                    view.setMotionDetectionClickListener();
                }
            }
        }
    }

    /**
     * Initialize the Device LED and IR LED switches, the LED brightness slider and the LED color picker
     */
    private void initLED() {
        if (getView() != null) {
            // The LED row appears if the device LED can be turned off or its intensity controlled.
            // Without write permission it is initialised but disabled.
            if (latestResponse.canTurnOffDeviceLED() || latestResponse.canControlLEDIntensity()) {
                getView().initLEDLayout();

                if (hasWriteOnViewChangeCameraSettings) {
                    getView().setLEDClickListener();
                } else {
                    getView().disableLEDLayout();
                }

                getView().initDeviceLED(latestResponse.isLedOn());
                if (latestResponse.isLedOn()) {
                    getView().showLedOptionsLayout();
                } else {
                    getView().hideLedOptionsLayout();
                }
            }

            // The IR LED, brightness and color controls are set up separately from the row check
            // above, each on its own capability.
            if (latestResponse.canControlIRLED()) {
                getView().initIRLED(latestResponse.irLEDEnabled());
            }

            if (latestResponse.canControlLEDIntensity()) {
                getView().initLEDBrightnessSlider(latestResponse.getLedIntensity(), latestResponse.getLedMax());
            }

            if (latestResponse.canControlLEDColor()) {
                getView().initLEDColorPicker(latestResponse.getLedColor());
            }

        }
    }

    /**
     * Show the settings page that is specified by member variables
     */
    private void showSettingsPage() {
        if (getView() == null) return;

        if (showingLedLayout) {
            getView().showLedSettingsLayout();
        } else if (showingRecordingSchedules) {
            // The schedules view is only refilled if a schedules response has already arrived.
            if (recordingList != null) {
                getView().initRecordingSchedulesView(recordingList);
            }

            getView().showRecordingSchedulesLayout();
        } else {
            getView().showNormalSettingsLayout();
        }
    }

    /**
     * Builds the whole main page from latestResponse. Removing all views first keeps a rebuild
     * from duplicating rows. The visible page is chosen by showSettingsPage before the install and
     * delete rows are added.
     */
    private void initSettings() {
        final DoorbellSettingsView view = getView();
        if (view != null) {
            view.removeAllViews();
            view.initDeviceName(latestResponse.getDeviceName());

            initResolutionAndQuality(view);

            view.initNotificationLayout();
            view.initRecordingSchedulesLayout();


            // The threshold control needs a non-empty levels list and the motion-parameters
            // capability.
            if (latestResponse.getMotionThresholdLevelsList() != null && latestResponse.getMotionThresholdLevelsList().size() > 0 && latestResponse.canSetMotionParameters()) {
                view.initMotionThresholdLevel(latestResponse.getCurrentMotionThresholdLevel(), latestResponse.getMotionThresholdLevelsList());
            }

            initMotionDetection();
            initLED();
            initChimeType();
            initOutdoorChime();

            if (latestResponse.canSetWedgeType()) {
                view.initWedgeTypeLayout(latestResponse.getCurrentWedgeType().getDisplayText());

                if (hasWriteOnViewChangeCameraSettings) {
                    view.setWedgeTypeClickListener();
                }
            }

            initCallVolume();

            showSettingsPage();

            // The install permission is read from the view rather than from the permission
            // booleans kept here.
            if (view.hasStartInstallationPermission()) {
                view.initInstallLayout();
            }

            initDelete();
        }
    }

    /**
     * Nest devices get only a cleared page plus the Nest layout; nothing from latestResponse is
     * used.
     */
    private void initNestSettings() {
        if (getView() != null) {
            getView().removeAllViews();
            getView().initNestSettingsLayout();
        }
    }

    /**
     * Returns the last entry of the outdoor chime levels list, or 0 when there is no list.
     */
    private int getMaxOutdoorChimeLevel() {
        // For a levels list of [1, 3, 5], this returns 5.
        if (latestResponse.getOutdoorChimeLevelsList() != null) {
            return latestResponse.getOutdoorChimeLevelsList().get(latestResponse.getOutdoorChimeLevelsList().size() - 1);
        }

        return 0;
    }

    @Override
    protected DoorbellSettingsClient createClient() {
        // Built with the application's request processor and this presenter.
        return new DoorbellSettingsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void nestSettingsLayoutClicked() {
        if (getView() != null) {
            getView().launchNestSettings();
        }
    }

    @Override
    public void initMenu() {
        final DoorbellSettingsView view = getView();
        // The menu appears only for users with camera-settings write permission and never for Nest
        // cameras.
        if (view != null &&
                hasWriteOnViewChangeCameraSettings &&
                !mIsNestCamera) {
            view.initMenuOptions();
        }
    }

}
