/*
 * Defines the calls a doorbell settings presenter can make on its screen; the AlarmView type
 * argument ties it to DoorbellSettingsPresenter. The methods come in families: init methods take
 * the values to display, set methods attach click listeners or update subtitles, show and hide
 * methods switch which layout is visible, and launch and finish methods leave the screen.
 * Per-feature groups cover resolution, chime, motion detection, wedge type, LED, call volume,
 * recording schedules, notifications and deletion.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.ArrayList;
import java.util.List;

public interface DoorbellSettingsView extends AlarmView<DoorbellSettingsPresenter> {

    void initDeviceName(String deviceName);

    /**
     * The presenter asks the view for this flag instead of checking it itself, so the answer comes
     * from the view side.
     */
    boolean hasStartInstallationPermission();

    void setCurrentResolutionAndQualitySubtitle(String resolutionAndQuality);

    void initResolutionAndQualityLayout(String title, String currentSelectionName);

    void setResolutionAndQualityClickListener();

    void initChimeTypeLayout(String type);

    void initMotionDetectionLayout(String type);

    /**
     * Takes the current threshold and the list of levels that can be chosen.
     */
    void initMotionThresholdLevel(int threshold, List<Integer> thresholdLevels);

    void setCurrentSelectedMotionDetectionTitle(String type);

    void setMotionDetectionClickListener();

    void setWedgeTypeClickListener();

    void setChimeTypeClickListener();

    void setCurrentSelectedChimeTypeTitle(String type);

    void setCurrentSelectedWedgeTypeTitle(String type);

    void initNotificationLayout();

    void setIndoorChimeClickListener();

    void setOutdoorChimeClickListener();

    void initOutdoorChime(boolean enabled);

    void setIndoorChimeSubtitleText(String text);

    void setOutdoorChimeSubtitleText(String text);

    void launchNestSettings();

    void launchNotificationsFragment();

    void initNestSettingsLayout();

    void initWedgeTypeLayout(String s);

    void setDeleteClickListener();

    void showDeleteDialog();

    void initDeleteLayout();

    void initInstallLayout();

    /**
     * Takes the same list-of-type-ids shape as DoorbellSelectionFragment.launchInstallFragment.
     */
    void launchInstallFragment(ArrayList<Integer> videoDeviceTypes);

    /**
     * Two ways to close the screen are offered. The second one takes no arguments but is a
     * separate call from the plain finish.
     */
    void finish();

    void finishWithUpdateDoorbellListResult();

    /**
     * Two separate ints: the outdoor chime level and the highest level.
     */
    void initOutdoorChimeLevel(int outdoorChimeLevel, int maxLevel);

    void initIndoorChime(boolean indoorChime);

    void initRecordingSchedulesLayout();

    void initMenuOptions();

    void initLEDLayout();

    /**
     * Brightness is paired with its upper bound, as in initOutdoorChimeLevel and
     * initCallVolumeLayout, so the view can size its control from the values passed in.
     */
    void initLEDBrightnessSlider(final int brightness, final int maxLedIntensity);

    void initLEDColorPicker(final String deviceColor);

    void setLEDClickListener();

    void disableLEDLayout();

    void showProgressBar();

    void showNormalSettingsLayout();

    void showLedOptionsLayout();

    void hideLedOptionsLayout();

    void showRecordingSchedulesLayout();

    void showLedSettingsLayout();

    void removeAllViews();

    void initDeviceLED(boolean value);

    void initIRLED(boolean value);

    void initRecordingSchedulesView(ArrayList<RecordingsListItem> recordingsListItems);

    void enableAndCheckIndoorChime();

    void disableAndUncheckIndoorChime();

    /**
     * The current level and the maximum level come in as two separate ints, in that order.
     */
    void initCallVolumeLayout(int currentLevel, int maxLevel);

    void enableCallVolume();

    void disableCallVolume();

    void showDeleteDoorbellToastFailure(String doorbellName);

    void showDeleteDoorbellToastSuccess(String doorbellName);

    /**
     * Only the step size is passed; the listener the view attaches is built on that single value.
     */
    void setCallVolumeSeekBarListener(int step);

    /**
     * The options and the request code are passed together, so the dialog's result can be told
     * apart from the other dialogs'.
     */
    void showSingleChoiceDialog(String[] arrayToShow, int requestCode);

    /**
     * Same shape as showSingleChoiceDialog: option labels plus the request code.
     */
    void showMotionDetectionDialog(String[] array, int requestCode);
}
