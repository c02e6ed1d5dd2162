/*
 * Builds the doorbell camera settings screen as a passive view that a presenter drives.
 * onCreateView reads the device id, MAC address, Nest flag and name from the fragment arguments,
 * and onStart hands them to the presenter. The presenter then calls the init methods back, and
 * each one appends a setting row plus a divider to one shared LinearLayout. User input on those
 * rows is forwarded to presenter setters, and the show methods switch which of four containers is
 * visible. Row fields are assigned only in their init methods, so the matching listener, subtitle
 * or enable/disable call must come after that init call.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.doorbell.util.DoorbellSettingsFragmentStrings;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.settings.view.NestSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.permission.EventNotificationsPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.StartSkybellInstallationPermissionsChecker;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsClient;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.RecordingScheduleHelper;
import com.lorvirio.alarmmobile.android.view.BasicSettingToggleLayout;
import com.lorvirio.alarmmobile.android.view.LEDSettingsPage;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the DoorbellSettingsView for its presenter and as the configure-button listener handed
 * to RecordingScheduleHelper when the recording schedule rows are built.
 */
public class DoorbellSettingsFragment extends AlarmMvpFragment<DoorbellSettingsClient, DoorbellSettingsView, DoorbellSettingsPresenter> implements DoorbellSettingsView, RecordingScheduleHelper.ConfigureButtonClickListener {

    /**
     * Bundle keys written by getInstance and read back in onCreateView.
     */
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String MAC_ADDRESS = "MAC_ADDRESS";
    private static final String IS_NEST_CAMERA = "IS_NEST_CAMERA";
    private static final String DEVICE_NAME = "DEVICE_NAME";
    private int deviceId;
    private String mac;
    /**
     * Public result key; finishWithUpdateDoorbellListResult puts it in the fragment results with
     * the value true.
     */
    public static final String UPDATE_DOORBELL_LIST = "UPDATE_DOORBELL_LIST";

    /**
     * Main settings list: rows from addBasicLayout, addSeekBarLayout, addViewAndDivider,
     * initBasicLayoutHelper, initDeviceName, initIndoorChime, initOutdoorChime and
     * initDeleteLayout are appended here, and removeAllViews empties it.
     */
    private LinearLayout layout;
    private LEDSettingsPage ledSettingsPage;
    /**
     * Row references stay null until their init method runs; the later set/enable/disable methods
     * dereference them directly.
     */
    private BasicSettingLayout mLedLayout;
    private BasicSettingLayout mDeleteLayout;
    private BasicSettingToggleLayout mIndoorChimeLayout;
    private BasicSettingToggleLayout mOutdoorChimeLayout;
    private BasicSettingSeekBarLayout mCallVolumeLayout;
    private BasicSettingLayout mChimeTypeLayout;
    private BasicSettingLayout mWedgeTypeLayout;
    private BasicSettingLayout mResolutionAndQualityLayout;
    private BasicSettingLayout mMotionDetectionLayout;
    /**
     * Captured in initOptionsMenu and used later by initMenuOptions to add the save button.
     */
    private Menu menu;
    private FrameLayout recordingSchedulesFrameLayout;
    private boolean mIsNestCamera;
    private RelativeLayout mSpinner;
    private NestSettingsLinearLayout mNestSettingsLayout;
    private String mDeviceName;

    public DoorbellSettingsFragment() {
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @param deviceId The doorbell camera's device ID.
     * @param mac      The doorbell's mac address.
     * @return The new fragment.
     */
    public static DoorbellSettingsFragment getInstance(int deviceId, String mac, boolean isNestCamera, String deviceName) {
        // Values travel in the fragment arguments bundle, which the framework keeps when the
        // fragment is recreated, rather than in constructor parameters.
        DoorbellSettingsFragment fragment = new DoorbellSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(DEVICE_ID, deviceId);
        args.putString(MAC_ADDRESS, mac);
        args.putBoolean(IS_NEST_CAMERA, isNestCamera);
        args.putString(DEVICE_NAME, deviceName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.doorbell_settings_fragment, container, false);
        layout = view.findViewById(R.id.settings_linear_layout);
        ledSettingsPage = view.findViewById(R.id.doorbell_led_page);
        mSpinner = view.findViewById(R.id.progress_bar);
        recordingSchedulesFrameLayout = view.findViewById(R.id.recording_schedules_frame_layout);
        mNestSettingsLayout = view.findViewById(R.id.nest_settings_layout);


        // Without arguments, deviceId stays 0, mac and mDeviceName stay null, and mIsNestCamera
        // stays false, and onStart passes those defaults on.
        if (getArguments() != null) {
            deviceId = getArguments().getInt(DEVICE_ID);
            mac = getArguments().getString(MAC_ADDRESS);
            mIsNestCamera = getArguments().getBoolean(IS_NEST_CAMERA);
            mDeviceName = getArguments().getString(DEVICE_NAME);
        }

        return view;
    }

    @Override
    public void onDialogFinished(int requestCode, int returnCode, Intent data) {
        // Expects a non-null Intent; the chosen list index is read with 0 as the default and
        // passed with the request code so the presenter can tell which dialog finished.
        getPresenter().onDialogFinished(requestCode, returnCode, data.getIntExtra("selected_single_choice_item", 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, after onCreateView has filled the argument fields, so the presenter
        // always receives the values from the arguments.
        getPresenter().onStart(deviceId, mac, mIsNestCamera);
    }

    @Override
    public DoorbellSettingsPresenter createPresenter() {
        // The four chime on/off labels are resolved from resources here, so the presenter receives
        // ready strings rather than resource ids.
        return new DoorbellSettingsPresenterImpl(getAlarmApplication(),
                new MultiSystemAccessManager(),
                new DoorbellSettingsFragmentStrings(
                        getString(R.string.indoor_chime_on),
                        getString(R.string.indoor_chime_off),
                        getString(R.string.outdoor_chime_on),
                        getString(R.string.outdoor_chime_off)));
    }

    @Override
    public boolean hasStartInstallationPermission() {
        // Builds a new access manager on each call; initInstallLayout uses this check instead of
        // the camera-settings write permission.
        return new MultiSystemAccessManager().hasSufficientPermissions(new StartSkybellInstallationPermissionsChecker());
    }

    @Override
    public boolean handleBackButton() {
        // The system back button and the toolbar arrow both go to the same presenter method, which
        // decides whether the back event is consumed.
        return getPresenter().handleBackButton();
    }

    @Override
    public boolean handleBackArrow() {
        return getPresenter().handleBackButton();
    }

    @Override
    public void initOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is stored before the presenter is asked to set it up, so initMenuOptions has a
        // menu if the presenter calls it during initMenu.
        this.menu = menu;
        getPresenter().initMenu();
    }

    /**
     * Inflates a slider row, sets its title, optional icon and bar, appends the row and a divider
     * to the main list, and returns the bar so the caller can attach a listener.
     */
    private SeekBar addSeekBarLayout(int titleId, int drawableId, int maxValue,
                                     int progress, boolean isEnabled) {
        ConstraintLayout sliderLayout = (ConstraintLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.seekbar_settings_layout, layout, false);

        initSeekBarTitle(sliderLayout, titleId, isEnabled);
        initSeekBarImage(sliderLayout, drawableId, isEnabled);
        SeekBar seekBar = initSeekBar(sliderLayout, maxValue, progress, isEnabled);

        layout.addView(sliderLayout);
        layout.addView(createDivider());
        return seekBar;
    }

    /**
     * Passes color_picker_pointer_gone as a marker meaning no icon; initSeekBarImage hides the
     * image when it sees that id.
     */
    private SeekBar addSeekBarLayout(int titleId, int maxValue, int progress, boolean isEnabled) {
        return addSeekBarLayout(titleId, R.drawable.color_picker_pointer_gone, maxValue, progress, isEnabled);
    }

    private SeekBar initSeekBar(View sliderLayout, int maxValue, int progress, boolean isEnabled) {
        SeekBar seekBar = sliderLayout.findViewById(R.id.settings_seekbar);
        seekBar.setMax(maxValue);
        seekBar.setProgress(progress);
        seekBar.setEnabled(isEnabled);
        return seekBar;
    }

    private void initSeekBarTitle(View sliderLayout, int titleId, boolean isEnabled) {
        TextView tv = sliderLayout.findViewById(R.id.settings_title);
        tv.setText(titleId);
        // Rows the user cannot change are shown at half opacity.
        tv.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    private void initSeekBarImage(View sliderLayout, int drawableId, boolean isEnabled) {
        ImageView imageView = sliderLayout.findViewById(R.id.settings_image_view);
        // The marker id is only compared, never drawn; any other drawable id is shown and tinted.
        imageView.setVisibility(drawableId != R.drawable.color_picker_pointer_gone ? View.VISIBLE : View.GONE);

        if (drawableId != R.drawable.color_picker_pointer_gone) {
            imageView.setImageResource(drawableId);
            BaseBrandingUtils.setImageViewTint(imageView, getColor(R.color.menu_icon_color));
            imageView.setAlpha(isEnabled ? 1.0f : 0.5f);
        }
    }

    /**
     * Slider positions are indexes into the sorted list of levels, scaled by 25. Levels [30, 10,
     * 20] sort to [10, 20, 30], giving the map 0→10, 1→20, 2→30. maxValue is 2, so the bar max is
     * 50, and a current level of 20 is found at index 1, giving progress 25. A current level
     * missing from the list starts at 0.
     */
    @Override
    public void initMotionThresholdLevel(int currentLevel, List<Integer> motionThresholdLevels) {
        final SparseIntArray seekbarMap = initMotionThresholdMap(motionThresholdLevels);
        int progress = findCurrentLevelKeyInMotionThresholdMap(seekbarMap, currentLevel);
        // An empty map and a one-entry map both give 0, because a slider needs at least two
        // positions.
        final int maxValue = seekbarMap.size() > 0 ? seekbarMap.size() - 1 : 0;

        // With fewer than two levels, no row is added at all, not even a disabled one.
        if (maxValue == 0) {
            return;
        }

        // Without write permission the slider is still shown, but disabled and with no listener.
        SeekBar seekBar = addSeekBarLayout(R.string.motion_sensitity_threshold, maxValue * 25, progress * 25, hasWriteOnViewChangeCameraSettings());
        if (hasWriteOnViewChangeCameraSettings()) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // A drag is snapped to the nearest multiple of 25:
                        // 37 gives (49 / 25) * 25 = 25, and 38 gives (50 / 25) * 25 = 50. The
                        // snapped setProgress re-enters this listener with fromUser false, and
                        // only that pass reports to the presenter. If the snapped value equals the
                        // current progress, that second pass does not happen.
                        seekBar.setProgress(((progress + 12) / 25) * 25);
                    } else {
                        // Dividing by 25 turns the snapped progress back into an index, and the
                        // map turns the index into the real level: progress 50 gives index 2,
                        // which is level 30 in the example above.
                        getPresenter().setMotionThresholdLevel(seekbarMap.get(progress / 25));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //unused
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //unused
                }
            });
        }
    }

    /**
     * Linear scan over the map values that returns the first matching index. It falls back to 0,
     * the lowest level, when nothing matches.
     */
    private int findCurrentLevelKeyInMotionThresholdMap(SparseIntArray sliderMap, int currentLevel) {

        for (int i = 0; i < sliderMap.size(); i++) {
            if (sliderMap.valueAt(i) == currentLevel) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Sorts the caller's list in place, then numbers the values 0, 1, 2 in ascending order.
     * Duplicate levels get separate indexes. A null or empty list gives an empty map.
     */
    private SparseIntArray initMotionThresholdMap(List<Integer> motionThresholdLevels) {
        final SparseIntArray sliderMap = new SparseIntArray();
        if (!ListUtils.isNullOrEmpty(motionThresholdLevels)) {
            int j = 0;
            Collections.sort(motionThresholdLevels);
            for (Integer itValue : motionThresholdLevels) {
                sliderMap.put(j++, itValue);
            }
        }
        return sliderMap;
    }

    @Override
    public void initOutdoorChimeLevel(int currentLevel, int maxLevel) {
        // Levels map straight to progress with no lookup. A maxLevel of 3 gives a bar max of 75,
        // and a currentLevel of 1 starts the bar at 25.
        SeekBar seekBar = addSeekBarLayout(R.string.outdoor_tone, R.drawable.icn_sound, maxLevel * 25, currentLevel * 25, hasWriteOnViewChangeCameraSettings());
        if (hasWriteOnViewChangeCameraSettings()) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Same snapping as the motion slider: progress 38 becomes 50, i.e. level
                        // 2.
                        seekBar.setProgress(((progress + 12) / 25) * 25);
                    } else {
                        getPresenter().setOutdoorChimeLevel(progress / 25);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    //unused
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //unused
                }
            });
        }

    }

    @Override
    public void initCallVolumeLayout(int currentLevel, int maxLevel) {
        // Only builds and appends the row. setCallVolumeSeekBarListener must be called afterwards
        // to attach input handling.
        mCallVolumeLayout = new BasicSettingSeekBarLayout(getViewContext(), null, 0,
                R.string.call_volume, R.drawable.icn_sound,
                getColor(R.color.menu_icon_color), currentLevel, maxLevel);

        addViewAndDivider(mCallVolumeLayout);
    }

    @Override
    public void setCallVolumeSeekBarListener(int step) {
        mCallVolumeLayout.getBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Rounds to the nearest multiple of step, with halves rounding up. With step 10,
                // progress 14 gives round(1.4) * 10 = 10, and 15 gives round(1.5) * 10 = 20.
                // Unlike the other sliders, every pass reports to the presenter, so when
                // setProgress re-enters the listener the same rounded value can be sent twice.
                int rounded = Math.round((float) progress / step) * step;
                seekBar.setProgress(rounded);
                getPresenter().setCallVolume(rounded);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // unused
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // unused
            }
        });
    }

    @Override
    public void initDeviceName(String deviceName) {
        // This empty, focusable and touch-focusable view sits just before the name field in the
        // list, so it can take focus that would otherwise land on the EditText.
        View v = new View(getAlarmActivity());
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        layout.addView(v);

        LinearLayout rootView = (LinearLayout) LayoutInflater.from(getAlarmActivity()).inflate(R.layout.settings_edittext, layout,
                false);

        TextInputLayout textInputLayout = rootView.findViewById(R.id.settings_text_input_layout);
        textInputLayout.setHint(getString(R.string.device_name));

        EditText editText = rootView.findViewById(R.id.settings_edit_text);
        // The text is set before the watcher is added, so the initial name is not reported to the
        // presenter as an edit.
        editText.setText(deviceName);

        if (hasWriteOnViewChangeCameraSettings()) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    //un-used
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    //un-used
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke sends the whole current text, so the presenter always holds
                    // the latest full name.
                    getPresenter().setDeviceName(s.toString());
                }
            });
        } else {
            // Without write permission the field keeps its text but cannot be edited, and no
            // watcher is attached.
            editText.setEnabled(false);
        }

        layout.addView(rootView);
        layout.addView(createDivider());
    }

    @Override
    public void finish() {
        // The keyboard is hidden first because the name field may still have focus when the
        // fragment closes.
        hideKeyboard();
        finishFragment();
    }

    @Override
    public void launchNotificationsFragment() {
        startNewFragment(new WebViewDoorbellNotificationsFragment(), true);
    }

    @Override
    public void launchInstallFragment(ArrayList<Integer> videoDeviceTypes) {
        CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Doorbell Settings");
        // Logs the analytics event, then opens the installation flow for the selected customer,
        // restricted to the given video device types.
        startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), videoDeviceTypes), true);
    }

    @Override
    public void removeAllViews() {
        // Clears only the main settings list; the LED page, the schedules container and the Nest
        // layout keep their contents.
        layout.removeAllViews();
    }

    @Override
    public void initInstallLayout() {
        LinearLayout installAnotherDoorbellLayout = addBasicLayout(R.string.add_camera, R.string.install_another_camera);

        // Without installation permission the tile is still shown, but disabled, dimmed and with
        // no click handler.
        if (hasStartInstallationPermission()) {
            installAnotherDoorbellLayout.setOnClickListener(view -> getPresenter().installLayoutClicked());
        } else {
            installAnotherDoorbellLayout.setEnabled(false);
            installAnotherDoorbellLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initNotificationLayout() {
        if (!new MultiSystemAccessManager().hasSufficientPermissions(new EventNotificationsPermissionsChecker())) {
            // Do not show the tile if we do not have permission
            return;
        }
        // Unlike the install, schedules and name rows, which are shown dimmed when not allowed,
        // this tile is left out entirely when notifications are not permitted.
        LinearLayout notificationsLayout = addBasicLayout(R.string.push_notifications, R.string.setup_doorbell_notifications);

        if (hasWriteOnViewChangeCameraSettings()) {
            notificationsLayout.setOnClickListener(view -> getPresenter().notificationLayoutClicked());
        } else {
            notificationsLayout.setEnabled(false);
            notificationsLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initRecordingSchedulesLayout() {
        LinearLayout recordingScheduleLayout = addBasicLayout(R.string.video_settings_recording_rules, R.string.pause_resume_recording_schedules);

        if (hasWriteOnViewChangeCameraSettings()) {
            recordingScheduleLayout.setOnClickListener(view -> getPresenter().recordingSchedulesLayoutClicked());
        } else {
            recordingScheduleLayout.setEnabled(false);
            recordingScheduleLayout.setAlpha(0.5f);
        }
    }

    @Override
    public void initLEDLayout() {
        // The subtitle is a fixed label rather than a current value; clicks are wired later by
        // setLEDClickListener.
        mLedLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mLedLayout, R.string.led, getString(R.string.led_settings));
    }

    @Override
    public void initDeleteLayout() {
        // Builds two rows: a centered red title that setDeleteClickListener later makes clickable,
        // and a centered description row that never gets a listener.
        mDeleteLayout = new BasicSettingLayout(getViewContext());
        mDeleteLayout.setTitle(R.string.delete_this_device);
        mDeleteLayout.center();
        mDeleteLayout.setTitleColor(getColor(R.color.adc_accent_red));
        mDeleteLayout.showOnlyTitle();

        BasicSettingLayout descriptionLayout = new BasicSettingLayout(getViewContext());
        descriptionLayout.setSubtitle(R.string.delete_this_device_description);
        descriptionLayout.showOnlySubtitle();
        descriptionLayout.center();

        layout.addView(mDeleteLayout);
        layout.addView(createDivider());
        layout.addView(descriptionLayout);
        layout.addView(createDivider());
    }

    @Override
    public void initNestSettingsLayout() {
        // Shows the Nest layout and hides the spinner, but leaves the visibility of the other
        // three containers unchanged, unlike the show methods below.
        mSpinner.setVisibility(View.GONE);
        mNestSettingsLayout.setDeviceName(mDeviceName);
        mNestSettingsLayout.setupDeviceSettingsLayoutClickListener(getPresenter());
        mNestSettingsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setDeleteClickListener() {
        mDeleteLayout.setOnClickListener(view -> getPresenter().deleteLayoutClicked());
    }

    @Override
    public void setLEDClickListener() {
        mLedLayout.setOnClickListener(view -> getPresenter().ledLayoutClicked());
    }

    @Override
    public void disableLEDLayout() {
        mLedLayout.disable();
    }

    /**
     * Inflates the basic_settings_layout XML, unlike the BasicSettingLayout rows built in code,
     * and returns the row so callers can wire or disable it.
     */
    private LinearLayout addBasicLayout(int titleId, int subtitleId) {
        LinearLayout basicSettingsLayout = (LinearLayout) LayoutInflater.from(getAlarmActivity())
                .inflate(R.layout.basic_settings_layout, layout, false);

        TextView title = basicSettingsLayout.findViewById(R.id.settings_title);
        TextView subtitle = basicSettingsLayout.findViewById(R.id.settings_subtitle);
        title.setText(titleId);
        updateSubtitleText(subtitle, subtitleId);
        layout.addView(basicSettingsLayout);
        layout.addView(createDivider());
        return basicSettingsLayout;

    }

    @Override
    public void showLedOptionsLayout() {
        ledSettingsPage.showLedOptionsLayout();
    }

    @Override
    public void hideLedOptionsLayout() {
        ledSettingsPage.hideLedOptionsLayout();
    }

    @Override
    public void setIndoorChimeSubtitleText(final String text) {
        mIndoorChimeLayout.setSubtitleText(text);
    }

    @Override
    public void setOutdoorChimeSubtitleText(final String text) {
        mOutdoorChimeLayout.setSubtitleText(text);
    }

    @Override
    public void setIndoorChimeClickListener() {
        // The presenter value is updated before the subtitle is recomputed, so the new subtitle
        // reflects the new toggle state.
        mIndoorChimeLayout.getToggle().setOnCheckedChangeListener((buttonView, isChecked) -> {
            getPresenter().setIndoorChime(isChecked);
            getPresenter().changeIndoorChimeSubtitleText();
        });
    }

    @Override
    public void setOutdoorChimeClickListener() {
        mOutdoorChimeLayout.getToggle().setOnCheckedChangeListener((buttonView, isChecked) -> {
            getPresenter().setOutdoorChime(isChecked);
            getPresenter().changeOutdoorChimeSubtitleText();
        });
    }

    @Override
    public void setWedgeTypeClickListener() {
        mWedgeTypeLayout.setOnClickListener(view -> getPresenter().wedgeLayoutClicked());
    }

    @Override
    public void setResolutionAndQualityClickListener() {
        mResolutionAndQualityLayout.setOnClickListener(view -> getPresenter().resolutionAndQualityLayoutClicked());
    }

    @Override
    public void setMotionDetectionClickListener() {
        mMotionDetectionLayout.setOnClickListener(view -> getPresenter().motionDetectionLayoutClicked());
    }

    @Override
    public void setChimeTypeClickListener() {
        mChimeTypeLayout.setOnClickListener(view -> getPresenter().chimeLayoutClicked());
    }

    @Override
    public void initIndoorChime(boolean enabled) {
        mIndoorChimeLayout = new BasicSettingToggleLayout(getViewContext(), null, 0,
                enabled, R.string.indoor_chime);
        layout.addView(mIndoorChimeLayout);
        layout.addView(createDivider());
    }

    @Override
    public void initOutdoorChime(boolean enabled) {
        mOutdoorChimeLayout = new BasicSettingToggleLayout(getViewContext(), null, 0, enabled, R.string.outdoor_tone);
        layout.addView(mOutdoorChimeLayout);
        layout.addView(createDivider());
    }

    /**
     * A subtitleId of -1 means no subtitle, and the subtitle view is removed from the layout
     * instead of being left blank.
     */
    private void updateSubtitleText(TextView subtitleText, int subtitleId) {
        if (subtitleId != -1) {
            subtitleText.setText(subtitleId);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initIRLED(boolean irLed) {
        // The LED page owns these views; the fragment only supplies labels and callbacks that
        // forward each toggle to the presenter.
        ledSettingsPage.initIRLED(irLed, R.string.ir_led, (buttonView, isChecked) -> getPresenter().setIRLEDOn(isChecked));
    }

    @Override
    public void initDeviceLED(boolean deviceLed) {
        ledSettingsPage.initDeviceLED(deviceLed, R.string.led, (buttonView, isChecked) -> getPresenter().setDeviceLEDOn(isChecked));
    }

    @Override
    public void initLEDBrightnessSlider(int brightness, int maxLedIntensity) {
        ledSettingsPage.initLEDBrightnessSlider(brightness,
                maxLedIntensity,
                getColor(R.color.menu_icon_color),
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Every change, from the user or from code, is sent unrounded, unlike the
                        // stepped sliders.
                        getPresenter().setCurrentLedIntensity(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        //unused
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        //unused
                    }
                });
    }

    @Override
    public void initLEDColorPicker(String deviceColor) {
        // The picker callback passes only the chosen color on to the presenter.
        ledSettingsPage.initLEDColorPicker(deviceColor, (view, color) -> getPresenter().setCurrentColor(color));
    }

    /**
     * The four show methods each set all four containers, leaving exactly one visible: LED page,
     * schedules, main list or spinner.
     */
    @Override
    public void showLedSettingsLayout() {
        mSpinner.setVisibility(View.GONE);
        ledSettingsPage.setVisibility(View.VISIBLE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void showRecordingSchedulesLayout() {
        mSpinner.setVisibility(View.GONE);
        ledSettingsPage.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNormalSettingsLayout() {
        mSpinner.setVisibility(View.GONE);
        ledSettingsPage.setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgressBar() {
        mSpinner.setVisibility(View.VISIBLE);
        ledSettingsPage.setVisibility(View.GONE);
        layout.setVisibility(View.GONE);
        recordingSchedulesFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void initRecordingSchedulesView(ArrayList<RecordingsListItem> scheduleList) {
        // The schedules container has its own spinner and list. Old schedule rows are cleared
        // before rebuilding, so repeated calls do not duplicate them, and this fragment is passed
        // as the configure-button listener.
        recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_progress_bar).setVisibility(View.GONE);
        recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_linear_layout).setVisibility(View.VISIBLE);
        LinearLayout recordingSchedulesLayout = recordingSchedulesFrameLayout.findViewById(R.id.recording_schedules_layout);
        recordingSchedulesLayout.removeAllViews();
        RecordingScheduleHelper.getRecordingScheduleView(getAlarmActivity(), recordingSchedulesLayout, scheduleList, this);
    }

    @Override
    public void initChimeTypeLayout(String currentSelectionName) {
        mChimeTypeLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mChimeTypeLayout, R.string.chime_type, currentSelectionName);
    }

    @Override
    public void initWedgeTypeLayout(String currentSelectionName) {
        mWedgeTypeLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mWedgeTypeLayout, R.string.wedge_type, currentSelectionName);
    }

    @Override
    public void initResolutionAndQualityLayout(String title, String currentSelectionName) {
        mResolutionAndQualityLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mResolutionAndQualityLayout, title, currentSelectionName);
    }

    @Override
    public void initMotionDetectionLayout(String currentSelectionName) {
        mMotionDetectionLayout = new BasicSettingLayout(getViewContext());
        initBasicLayoutHelper(mMotionDetectionLayout, R.string.motion_detection, currentSelectionName);
    }

    /**
     * Resolves the label resource and delegates to the String overload, which sets the title and
     * subtitle and appends the row plus a divider.
     */
    private void initBasicLayoutHelper(BasicSettingLayout basicSettingLayout, int label, String currentSelectionName) {
        initBasicLayoutHelper(basicSettingLayout, getResources().getString(label), currentSelectionName);
    }

    private void initBasicLayoutHelper(BasicSettingLayout basicSettingLayout, String label, String currentSelectionName) {
        basicSettingLayout.setTitle(label);
        basicSettingLayout.setSubtitle(currentSelectionName);
        layout.addView(basicSettingLayout);
        layout.addView(createDivider());
    }

    @Override
    public void showSingleChoiceDialog(String[] arrayToShow, int requestCode) {
        // The chosen index comes back through onDialogFinished with this same request code.
        showFragmentDialog(DialogFactory.buildDoorbellSettingsSingleChoiceDialog(arrayToShow, this, requestCode));
    }

    @Override
    public void showDeleteDialog() {
        showFragmentDialog(DialogFactory.buildDeleteDialog(this, R.string.delete_device, getString(R.string.delete_dialog_description), 35));
    }

    @Override
    public void showDeleteDoorbellToastSuccess(String doorbellName) {
        showDeleteDoorbellToast(doorbellName, R.string.successful_delete_camera_toast_message);
    }

    @Override
    public void showDeleteDoorbellToastFailure(String doorbellName) {
        showDeleteDoorbellToast(doorbellName, R.string.failed_delete_camera_toast_message);
    }

    private void showDeleteDoorbellToast(String doorbellName, int resId) {
        // The doorbell name is inserted into the message through the format argument of the string
        // resource.
        showToastFromBackground(getString(resId, doorbellName));
    }

    @Override
    public void showMotionDetectionDialog(String[] arrayToShow, int requestCode) {
        // Same single-choice dialog as showSingleChoiceDialog, with an added description text.
        showFragmentDialog(DialogFactory.buildDoorbellSettingsSingleChoiceDialog(R.string.motion_detection_description, arrayToShow, this, requestCode));
    }

    @Override
    public void disableAndUncheckIndoorChime() {
        mIndoorChimeLayout.disable();
    }

    @Override
    public void enableAndCheckIndoorChime() {
        mIndoorChimeLayout.enable();
    }

    @Override
    public void enableCallVolume() {
        mCallVolumeLayout.enable();
    }

    @Override
    public void disableCallVolume() {
        mCallVolumeLayout.disable();
    }

    @Override
    public void setCurrentResolutionAndQualitySubtitle(String subtitle) {
        mResolutionAndQualityLayout.setSubtitle(subtitle);
    }

    @Override
    public void setCurrentSelectedChimeTypeTitle(String title) {
        mChimeTypeLayout.setSubtitle(title);
    }

    @Override
    public void setCurrentSelectedWedgeTypeTitle(String title) {
        mWedgeTypeLayout.setSubtitle(title);
    }

    @Override
    public void setCurrentSelectedMotionDetectionTitle(String title) {
        mMotionDetectionLayout.setSubtitle(title);
    }

    private boolean hasWriteOnViewChangeCameraSettings() {
        // The single permission that gates the name field, every slider listener, and the
        // notifications and schedules tiles.
        return hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS);
    }

    private void addViewAndDivider(View view) {
        layout.addView(view);
        layout.addView(createDivider());
    }

    /**
     * The results bundle is set before finishing, so the caller can read the update flag once this
     * fragment closes.
     */
    @Override
    public void finishWithUpdateDoorbellListResult() {
        Bundle extras = new Bundle();
        extras.putBoolean(UPDATE_DOORBELL_LIST, true);
        setFragmentResults(extras);
        this.finish();
    }

    @Override
    public void onConfigureButtonClick(int webViewId) {
        // The numeric id is turned back into a WebViewItemEnum, and the doorbell MAC address is
        // passed so the web view opens for this device.
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.fromInt(webViewId), mac, R.string.recording_schedules_configure), true);
    }

    @Override
    public void launchNestSettings() {
        startNewFragment(new NestSettingsFragment(), true);
    }


    @Override
    public void initMenuOptions() {
        // Depends on the menu stored in initOptionsMenu; the check glyph triggers the presenter's
        // save.
        initializeMenuGlyphButton(menu, 101, R.string.save, R.string.save, R.drawable.icn_check, view -> getPresenter().saveButtonClicked());
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.doorbell;
    }

    @Override
    public int getTitleResource() {
        return R.string.settings;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }
}
