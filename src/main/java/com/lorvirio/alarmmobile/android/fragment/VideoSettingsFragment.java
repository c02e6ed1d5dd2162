/*
 * Builds the video settings screen, which fills its sections from the camera list of the selected
 * customer. onStart uses a cached GetCameraListResponse when there is one and otherwise queues a
 * GetCameraListRequest; that request's response arrives in doHandleUpdate. Both paths go through
 * handleGetCameraListResponse, which rebuilds the collapsible resolution, speaker volume and
 * calibration sections and sets whether the camera groups and Nest rows show. Resolution choices
 * live in a VideoResolutionMap keyed by MAC address and speaker volumes in
 * LocalCameraSettingsManager, and onStop writes both back. Each collapsible section has a global
 * layout listener that collapses it after its first real layout unless its animation helper
 * reports it expanded.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.feature.communitywatch.permissions.CommunityWatchOptInCameraPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.fragment.CommunityWatchCameraSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.EditCameraGroupsPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage.ManageCameraGroupsFragment;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.permissions.RegisterVideoCameraInAppPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.video.settings.view.NestSettingsFragment;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VideoResolutionMap;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen fragment; its views and helpers are created in onCreateView, and most rows are
 * shown or hidden only once a camera list is available.
 */
public class VideoSettingsFragment extends AlarmFragment {
    private ImageView mAddVideoAddIcon;

    private LocalCameraSettingsManager mCameraSettingsManager;

    /**
     * Set by a calibration row click so the next onStart asks for a fresh camera list even when a
     * cached one exists, and calibration dates are updated; it survives recreation through
     * onSaveInstanceState.
     */
    private boolean mRequestCamerasAfterCalibration;

    /**
     * Parsed in onCreateView from the session's stored resolution string, changed by resolution
     * dialog results, and serialized back with toPrefString in onStop.
     */
    private VideoResolutionMap mResolutionMap;
    /**
     * Row label of the camera whose resolution dialog is open; set in the row click handler
     * together with mCurrentCamera and null until the first click, so onDialogFinished checks both
     * before use.
     */
    private TextView mCurrentCameraSetting;
    private CameraListItem mCurrentCamera;
    private ProgressBar mAddVideoCameraProgress;

    /**
     * Resolution section: the header button toggles the content layout through the animation
     * helper, the listener collapses it after layout, and the divider is hidden together with the
     * button.
     */
    private LinearLayout mResolutionButton;
    private LinearLayout mResolutionLayout;
    private SlideUpDownAnimationHelper mResolutionAnimation;
    /**
     * Created once in onCreateView but registered only when the section is rebuilt, and
     * unregistered in onDestroyView or by itself after it has run.
     */
    private CameraSettingGlobalLayoutListener mResolutionLayoutListener;
    private View mResolutionDivider;

    private LinearLayout mCameraSpeakerButton;
    private LinearLayout mCameraSpeakerLayout;
    private SlideUpDownAnimationHelper mCameraSpeakerAnimation;
    private CameraSettingGlobalLayoutListener mCameraSpeakerLayoutListener;
    private View mCameraSpeakerDivider;

    /**
     * Camera groups row, shown only when handleGetCameraListResponse decides the user may edit
     * groups and there are cameras.
     */
    private View mCameraGroupsButton;
    private View mCameraGroupsDivider;

    private LinearLayout mNestSettingsButton;
    private View mNestSettingsDivider;

    /**
     * Calibration section, built like the resolution and speaker sections, but each row opens a
     * calibration web view instead of a picker.
     */
    private LinearLayout mCalibrateCamerasButton;
    private LinearLayout mCalibrateCamerasLayout;
    private SlideUpDownAnimationHelper mCalibrateCamerasAnimation;
    private CameraSettingGlobalLayoutListener mCalibrateCamerasLayoutListener;
    private View mCalibrateCamerasDivider;

    /**
     * New instance video settings fragment.
     *
     * @return the video settings fragment
     */
    public static VideoSettingsFragment newInstance() {
        return new VideoSettingsFragment();
    }

    /**
     * New instance video settings fragment.
     *
     * @param args the args
     * @return the video settings fragment
     */
    public static VideoSettingsFragment newInstance(Bundle args) {
        VideoSettingsFragment fragment = new VideoSettingsFragment();

        // The arguments may carry the boolean "EXTRA_LAUNCH_VIDEO_RULES", which onStart reads to
        // open video rules right away.
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with attachToRoot false; the returned root is what the fragment framework
        // attaches.
        View root = inflater.inflate(R.layout.video_settings_fragment, container, false);

        mResolutionButton = (LinearLayout) root.findViewById(R.id.video_settings_resolution_button);
        ImageView resolutionImage = (ImageView) root.findViewById(R.id.video_settings_resolution_button_glyph);
        mResolutionLayout = (LinearLayout) root.findViewById(R.id.video_settings_resolution_layout);
        mResolutionDivider = root.findViewById(R.id.video_settings_video_resolution_divider);

        LinearLayout recordingRules = (LinearLayout) root.findViewById(R.id.video_settings_schedules_button);

        mCameraSpeakerButton = (LinearLayout) root.findViewById(R.id.video_settings_camera_speaker_button);
        ImageView cameraSpeakerImage = (ImageView) root.findViewById(R.id.video_settings_camera_speaker_button_glyph);
        mCameraSpeakerLayout = (LinearLayout) root.findViewById(R.id.video_settings_camera_speaker_layout);
        mCameraSpeakerDivider = root.findViewById(R.id.video_settings_camera_speaker_divider);

        mCameraGroupsButton = root.findViewById(R.id.video_settings_camera_groups);
        mCameraGroupsDivider = root.findViewById(R.id.video_settings_camera_groups_divider);

        mNestSettingsButton = (LinearLayout) root.findViewById(R.id.nest_settings_button);
        // The click handler is always wired, but the row stays hidden until a camera list reports
        // a Nest camera.
        mNestSettingsButton.setOnClickListener(v -> {
            NestSettingsFragment fragment = new NestSettingsFragment();
            startNewFragment(fragment, true);
        });
        mNestSettingsDivider = root.findViewById(R.id.nest_settings_button_divider);

        LinearLayout addCamera = (LinearLayout) root.findViewById(R.id.add_camera_button);
        mAddVideoAddIcon = (ImageView) addCamera.findViewById(R.id.video_settings_add_camera_add_icon);
        mAddVideoCameraProgress = (ProgressBar) addCamera.findViewById(R.id.video_settings_add_camera_progress_bar);

        mCalibrateCamerasLayout = (LinearLayout) root.findViewById(R.id.video_settings_calibrate_cameras_layout);
        mCalibrateCamerasButton = (LinearLayout) root.findViewById(R.id.video_settings_calibrate_cameras_button);
        ImageView calibrateCamerasImage = (ImageView) root.findViewById(R.id.video_settings_calibrate_cameras_button_glyph);
        mCalibrateCamerasDivider = root.findViewById(R.id.video_settings_calibrate_cameras_divider);

        final LinearLayout communityWatchButton = (LinearLayout) root.findViewById(R.id.community_watch_settings_button);
        final View communityWatchDivider = root.findViewById(R.id.community_watch_settings_divider);

        // Built from the string that onStop stored earlier through setVideoResolutions, so choices
        // persist across visits.
        mResolutionMap = new VideoResolutionMap(getApplicationInstance().getSessionInfoAdapter().getVideoResolutions());

        // Each helper ties a content layout to its header button and glyph image; isExpanded on it
        // later decides the section's visibility after layout.
        mResolutionAnimation = new SlideUpDownAnimationHelper(mResolutionLayout, mResolutionButton, resolutionImage);
        mCameraSpeakerAnimation = new SlideUpDownAnimationHelper(mCameraSpeakerLayout, mCameraSpeakerButton, cameraSpeakerImage);
        mCalibrateCamerasAnimation = new SlideUpDownAnimationHelper(mCalibrateCamerasLayout, mCalibrateCamerasButton, calibrateCamerasImage);

        // Clicks do nothing while the layout reports a height of zero, the same condition the
        // global layout listener waits for before collapsing the section.
        mResolutionButton.setOnClickListener(v -> {
            if (mResolutionLayout.getHeight() > 0) {
                mResolutionAnimation.performAnimation();
            }
        });

        recordingRules.setOnClickListener(v -> startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.VIDEO_RULES,
                R.string.video_settings_recording_rules, getMenuTitleResource(),
                true, false, true), true));

        mCameraSpeakerButton.setOnClickListener(v -> {
            if (mCameraSpeakerLayout.getHeight() > 0) {
                mCameraSpeakerAnimation.performAnimation();
            }
        });

        mCalibrateCamerasButton.setOnClickListener(v -> {
            if (mCalibrateCamerasLayout.getHeight() > 0) {
                mCalibrateCamerasAnimation.performAnimation();
            }
        });

        // The community watch row and its divider are shown only when the opt-in camera permission
        // check passes; otherwise both are set to GONE.
        if (hasCommunityWatchCameraOptInPermission()) {
            communityWatchButton.setVisibility(View.VISIBLE);
            communityWatchDivider.setVisibility(View.VISIBLE);
            communityWatchButton.setOnClickListener(v -> {
                CommunityWatchCameraSettingsFragment cameraSettingsFragment =
                        new CommunityWatchCameraSettingsFragment();

                startNewFragment(cameraSettingsFragment, true);
            });
        } else {
            communityWatchDivider.setVisibility(View.GONE);
            communityWatchButton.setVisibility(View.GONE);
        }

        // Each listener pairs a content layout with its animation helper; the init methods add
        // them after rebuilding the rows.
        mCalibrateCamerasLayoutListener = new CameraSettingGlobalLayoutListener(mCalibrateCamerasLayout, mCalibrateCamerasAnimation);
        mResolutionLayoutListener = new CameraSettingGlobalLayoutListener(mResolutionLayout, mResolutionAnimation);
        mCameraSpeakerLayoutListener = new CameraSettingGlobalLayoutListener(mCameraSpeakerLayout, mCameraSpeakerAnimation);

        // There is no else branch, so without register permission the add camera row and divider
        // keep the visibility the layout file gives them.
        if (hasRegisterCameraPermissions()) {
            root.findViewById(R.id.add_camera_button_divider).setVisibility(View.VISIBLE);

            addCamera.setVisibility(View.VISIBLE);
            addCamera.setOnClickListener(v -> {
                // Swaps the add icon for a progress bar before the installation flow starts;
                // handleNoConnection swaps it back.
                showAddCameraProgress(true);

                CameraInstallationsAnalyticsLogger.trackOpenVideoDeviceInstallationWizard("Video Settings");
                startNewFragment(CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getSelectedCustomerId(), new ArrayList<Integer>()), true);
            });
        }

        mCameraSettingsManager = getAlarmApplication().getLocalCameraSettingsManager();

        // Restores the post-calibration refresh flag so a recreated fragment still refreshes the
        // list in onStart.
        if (savedInstanceState != null) {
            mRequestCamerasAfterCalibration = savedInstanceState.getBoolean("REQUEST_CAMERAS_AFTER_CALIBRATION");
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A cached response fills the screen at once; a network request goes out only when there
        // is none or a calibration just ran.
        GetCameraListResponse response = getCachedResponse(GetCameraListResponse.class);

        if (response != null) {
            handleGetCameraListResponse(response);

            if (mRequestCamerasAfterCalibration) {
                requestCameraList();
                // Cleared after the request is queued so later starts use the cache again until
                // another calibration row is clicked.
                mRequestCamerasAfterCalibration = false;
            }
        } else {
            requestCameraList();
        }

        // When the arguments ask for it, opens video rules on top of this screen after the camera
        // list has been handled or requested.
        if (BundleUtils.getAndRemoveBoolean(getArguments(), "EXTRA_LAUNCH_VIDEO_RULES")) {
            launchVideoRules();
        }
    }

    /**
     * There is no else branch: when the check fails the row keeps whatever visibility it had
     * before.
     */
    private void initCameraGroupsLayout(boolean shouldInitCameraGroupRow) {
        if (shouldInitCameraGroupRow) {
            mCameraGroupsButton.setVisibility(View.VISIBLE);
            mCameraGroupsDivider.setVisibility(View.VISIBLE);

            mCameraGroupsButton.setOnClickListener(v -> startNewFragment(ManageCameraGroupsFragment.newInstance(), true));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Runs on every stop, so resolution picks and seek bar changes made on this screen are
        // saved when it leaves the foreground.
        getApplicationInstance().getSessionInfoAdapter().setVideoResolutions(mResolutionMap.toPrefString());
        mCameraSettingsManager.saveCameraSettings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A listener that never saw a nonzero height is still registered, so each one is removed
        // here along with the views it refers to.
        mCalibrateCamerasLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mCalibrateCamerasLayoutListener);
        mCameraSpeakerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mCameraSpeakerLayoutListener);
        mResolutionLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mResolutionLayoutListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("REQUEST_CAMERAS_AFTER_CALIBRATION", mRequestCamerasAfterCalibration);
    }

    @Override
    public void onDialogFinished(int originId, int resultId, Intent intent) {
        // Origin 0 matches the request code passed to the builder in getResolutionDialog; other
        // dialogs and non-positive results are ignored.
        if (originId == 0 && resultId == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            // Defaults to position 0 when the extra is missing, which maps to the automatic
            // setting.
            int selectedItem = intent.getIntExtra("selected_single_choice_item", 0);

            if (mCurrentCamera != null && mCurrentCameraSetting != null) {
                // Dialog position minus one: position 0 gives -1, which clears the stored setting
                // so the label reads auto; position 3 gives 2, stored as high.
                int resolutionSetting = spinnerPositionToResolutionSetting(selectedItem);
                if (resolutionSetting >= 0) {
                    mResolutionMap.setResolution(mCurrentCamera.getMacAddress(), resolutionSetting);
                } else {
                    mResolutionMap.clearResolutionSetting(mCurrentCamera.getMacAddress());
                }

                mCurrentCameraSetting.setText(getResolutionResourceIdFromValue(resolutionSetting));

                HashMap<String, String> valueMap = new HashMap<>();
                // The analytics value is the localized label text, not the numeric setting.
                valueMap.put("Resolution", getString(getResolutionResourceIdFromValue(resolutionSetting)));
                ADCAnalyticsUtilsActions.feature("Video", "Setting Screen",
                        "Live View Camera Resolution", valueMap);
            }
        }
    }

    private void initResolutionLayout(List<CameraListItem> cameraListItems) {
        // With no camera supporting resolution commands, the header and divider are hidden and the
        // content layout is left as it is.
        if (!VideoUtils.containsResolutionCommands(cameraListItems)) {
            mResolutionButton.setVisibility(View.GONE);
            mResolutionDivider.setVisibility(View.GONE);
            return;
        }

        mResolutionButton.setVisibility(View.VISIBLE);
        mResolutionDivider.setVisibility(View.VISIBLE);

        // Cleared first because this runs once for a cached response and again for a fresh one;
        // without it rows would be duplicated.
        mResolutionLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (final CameraListItem entry : cameraListItems) {
            if (entry.supportsMobileResolutionCommands()) {
                View v = inflater.inflate(R.layout.video_settings_item, mResolutionLayout, false);

                TextView cameraName = (TextView) v.findViewById(R.id.row_camera_name);
                final TextView currentSetting = (TextView) v.findViewById(R.id.row_setting);

                cameraName.setText(entry.getCameraDescription());
                // Values other than 0, 1 and 2 from the map are labelled auto by
                // getResolutionResourceIdFromValue.
                currentSetting.setText(getResolutionResourceIdFromValue(mResolutionMap.getResolution(entry.getMacAddress())));

                // Without write permission the row is listed but has no click handler, so the
                // dialog cannot be opened from it.
                if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                    v.setOnClickListener(v1 -> {
                        mCurrentCamera = entry;
                        mCurrentCameraSetting = currentSetting;
                        showFragmentDialog(getResolutionDialog());
                    });
                }

                mResolutionLayout.addView(v);
                // A divider follows each row, including the last.
                mResolutionLayout.addView(createDivider());
            }
        }

        // Added after the rows so the listener sees the filled height and can collapse the
        // section.
        mResolutionLayout.getViewTreeObserver().addOnGlobalLayoutListener(mResolutionLayoutListener);
    }

    private void initCameraSpeakerLayout(List<CameraListItem> cameraListItems) {
        if (!VideoUtils.containsVolumeAdjustmentCamera(cameraListItems)) {
            mCameraSpeakerButton.setVisibility(View.GONE);
            mCameraSpeakerDivider.setVisibility(View.GONE);
            return;
        }

        mCameraSpeakerButton.setVisibility(View.VISIBLE);
        mCameraSpeakerDivider.setVisibility(View.VISIBLE);

        mCameraSpeakerLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (final CameraListItem camera : cameraListItems) {
            if (camera.supportsVolumeAdjustment()) {
                View v = inflater.inflate(R.layout.seekbar_settings_layout, mCameraSpeakerLayout, false);

                TextView cameraName = (TextView) v.findViewById(R.id.settings_title);
                cameraName.setText(camera.getCameraDescription());

                ImageView imageView = (ImageView) v.findViewById(R.id.settings_image_view);
                imageView.setImageResource(R.drawable.icn_sound);
                setGlyphTintColor(imageView, getColor(R.color.menu_icon_color));

                SeekBar cameraSpeakerVolume = (SeekBar) v.findViewById(R.id.settings_seekbar);
                // The bar's range is the camera's volume range in half-volume steps.
                cameraSpeakerVolume.setMax(getCameraBarMaxProgress(camera));

                float volume = mCameraSettingsManager.getUpstreamCameraSpeakerVolume(getSelectedCustomerId(), camera);
                final float minVolume = camera.getDefaultUpstreamAudioVolume().getMinValue();
                // Set before the change listener is attached, so showing the stored volume does
                // not write it back to the manager.
                cameraSpeakerVolume.setProgress(speakerVolumeToCameraBarProgress(volume, minVolume));

                if (hasWritePermission(PermissionEnum.VIEW_CHANGE_CAMERA_SETTINGS)) {
                    cameraSpeakerVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Fires for both user and programmatic changes because fromUser is not
                            // checked; each change stores the volume for this customer and camera.
                            float newSpeakerVolume = cameraBarProgressToSpeakerVolume(progress, minVolume);
                            mCameraSettingsManager.setUpstreamCameraSpeakerVolume(getSelectedCustomerId(), camera, newSpeakerVolume);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                } else {
                    // Read-only users see the row dimmed at half opacity with the seek bar
                    // disabled.
                    cameraName.setAlpha(0.5f);
                    imageView.setAlpha(0.5f);
                    cameraSpeakerVolume.setEnabled(false);
                }

                mCameraSpeakerLayout.addView(v);
                mCameraSpeakerLayout.addView(createDivider());
            }
        }

        mCameraSpeakerLayout.getViewTreeObserver().addOnGlobalLayoutListener(mCameraSpeakerLayoutListener);
    }

    private void initNestSettingsLayout(boolean hasNestCamera) {
        // Row and divider are shown or hidden together on every camera list.
        mNestSettingsButton.setVisibility(hasNestCamera ? View.VISIBLE : View.GONE);
        mNestSettingsDivider.setVisibility(hasNestCamera ? View.VISIBLE : View.GONE);
    }

    private void initCalibrateCamerasLayout(List<CameraListItem> cameraListItems) {
        if (!VideoUtils.containsCameraCalibration(cameraListItems)) {
            mCalibrateCamerasButton.setVisibility(View.GONE);
            mCalibrateCamerasDivider.setVisibility(View.GONE);
            return;
        }

        mCalibrateCamerasButton.setVisibility(View.VISIBLE);
        mCalibrateCamerasDivider.setVisibility(View.VISIBLE);

        // Cleared for the same reason as the other sections: repeated responses rebuild the rows.
        mCalibrateCamerasLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getAlarmActivity());

        for (CameraListItem entry : cameraListItems) {
            if (entry.supportsCameraCalibration()) {
                View v = inflater.inflate(R.layout.calibrate_camera_item, mCameraSpeakerLayout, false);
                TextView cameraName = (TextView) v.findViewById(R.id.calibrate_camera_item_camera_name);
                cameraName.setText(entry.getCameraDescription());

                String labelText;
                int textColor;

                Date lastCalibration = entry.getCameraCalibrationInfo().getLastCalibrationDate();

                // A missing calibration date shows a red not-calibrated label; otherwise a green
                // label with the date formatted for the activity.
                if (lastCalibration == null) {
                    labelText = getString(R.string.video_settings_camera_not_calibrated);
                    textColor = getColor(R.color.adc_accent_red);
                } else {
                    textColor = getColor(R.color.adc_accent_green);
                    String dateText = String.format(getString(R.string.video_settings_camera_calibrated_on),
                            StringUtils.getDateFormat(getAlarmActivity(), lastCalibration.getTime()));
                    labelText = dateText;
                }

                TextView calibrationDate = (TextView) v.findViewById(R.id.calibrate_camera_item_camera_calibration_date);
                calibrationDate.setTextColor(textColor);
                calibrationDate.setText(labelText);

                // Each row's listener keeps the camera's device id for the calibration page.
                v.setOnClickListener(new CalibrateCameraOnClickListener(entry.getDeviceId()));

                mCalibrateCamerasLayout.addView(v);
                mCalibrateCamerasLayout.addView(createDivider());
            }
        }

        mCalibrateCamerasLayout.getViewTreeObserver().addOnGlobalLayoutListener(mCalibrateCamerasLayoutListener);
    }

    private int getCameraBarMaxProgress(CameraListItem camera) {
        float minVolume = camera.getDefaultUpstreamAudioVolume().getMinValue();
        float maxVolume = camera.getDefaultUpstreamAudioVolume().getMaxValue();

        // Steps of 0.5 volume; a range of 0 to 10 gives a max of 20, and the int cast drops any
        // partial step.
        return (int) ((maxVolume - minVolume) / .5f);
    }

    private int speakerVolumeToCameraBarProgress(float speakerVolume, float minVolume) {
        // Inverse of cameraBarProgressToSpeakerVolume: volume 1 with minimum -2 gives (1 - -2) * 2
        // = 6; the cast truncates a volume between half steps.
        return (int) ((speakerVolume - minVolume) * 2.0f);
    }

    private float cameraBarProgressToSpeakerVolume(int progress, float minVolume) {
        // Progress 6 with minimum -2 gives 6 / 2 + -2 = 1.
        return progress / 2.0f + minVolume;
    }

    private int getResolutionResourceIdFromValue(int value) {
        // 0, 1 and 2 map to low, medium and high; anything else, including -1 for a cleared
        // setting, maps to auto.
        switch (value) {
            case 0:
                return R.string.live_video_res_low;

            case 1:
                return R.string.live_video_res_medium;

            case 2:
                return R.string.live_video_res_high;

            default:
                return R.string.live_video_res_auto;
        }
    }

    private int spinnerPositionToResolutionSetting(int spinnerPosition) {
        // Treats the first dialog entry as setting -1, which the label mapping shows as auto, and
        // shifts every other entry down by one.
        return spinnerPosition - 1;
    }

    private void showAddCameraProgress(boolean show) {
        mAddVideoAddIcon.setVisibility(show ? View.GONE : View.VISIBLE);
        mAddVideoCameraProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses request code 0, which onDialogFinished checks; the choices come from the
     * live_video_resolutions string array.
     */
    private AlarmDialogFragmentNew getResolutionDialog() {
        Resources r = getResources();
        String[] items = r.getStringArray(R.array.live_video_resolutions);

        return new AlarmDialogFragmentNew.Builder(this, 0)
                .basicSingleChoiceItems(items)
                .build();
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only camera list request updates are routed to doHandleUpdate, compared by the request
        // class's canonical name.
        return requestClass.equals(GetCameraListRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
        super.handleNoConnection(request);
        // Restores the add icon so the add camera row does not keep showing progress when there is
        // no connection.
        showAddCameraProgress(false);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extras) {
        // Other response types are ignored.
        if (response instanceof GetCameraListResponse) {
            handleGetCameraListResponse((GetCameraListResponse) response);
        }
    }

    /**
     * Shared by onStart's cached path and doHandleUpdate; each call rebuilds every section from
     * the given list.
     */
    private void handleGetCameraListResponse(GetCameraListResponse response) {
        List<CameraListItem> cameraListItems = response.getCameraList();
        initResolutionLayout(cameraListItems);
        initCameraSpeakerLayout(cameraListItems);
        initCalibrateCamerasLayout(cameraListItems);
        // Only show the row if the user may edit camera groups and there are cameras
        boolean shouldInitCameraGroupRow = hasSufficientPermissions(new EditCameraGroupsPermissionsChecker()) && !cameraListItems.isEmpty();
        initCameraGroupsLayout(shouldInitCameraGroupRow);
        initNestSettingsLayout(response.containsNestCamera());
    }

    /**
     * Request camera list.
     */
    public void requestCameraList() {
        // Nothing is returned here; the response for the selected customer is handled in
        // doHandleUpdate.
        final GetCameraListRequest request = new GetCameraListRequest(getSelectedCustomerId());

        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));

        getApplicationInstance().getRequestProcessor().queueRequest(request);
    }

    private boolean hasRegisterCameraPermissions() {
        // A new MultiSystemAccessManager is created for each check.
        return new MultiSystemAccessManager().hasSufficientPermissions(new RegisterVideoCameraInAppPermissionsChecker());
    }

    private void launchVideoRules() {
        // Uses the shorter newInstance overload and the video_rules title, unlike the recording
        // rules row, which passes extra flags.
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.VIDEO_RULES,
                R.string.video_rules, getMenuTitleResource()), true);
    }

    private boolean hasCommunityWatchCameraOptInPermission() {
        return new MultiSystemAccessManager().hasSufficientPermissions(new CommunityWatchOptInCameraPermissionsChecker());
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public int getTitleResource() {
        return R.string.video_settings;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    /**
     * Keeps the device id of one calibration row and opens its calibration page.
     */
    private class CalibrateCameraOnClickListener implements View.OnClickListener {
        private int mmDeviceId;

        CalibrateCameraOnClickListener(int deviceId) {
            mmDeviceId = deviceId;
        }

        @Override
        public void onClick(View v) {
            // Set before leaving so that returning to this screen triggers a fresh camera list and
            // updated calibration dates.
            mRequestCamerasAfterCalibration = true;
            startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.CALIBRATE_CAMERA,
                    Integer.toString(mmDeviceId),
                    R.string.empty_string,
                    getMenuTitleResource()), true);
        }
    }

    /**
     * One-shot listener: after the section has a real height, it sets the section's visibility
     * from the animation state and removes itself.
     */
    private class CameraSettingGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View mmLayout;
        private SlideUpDownAnimationHelper mmAnimation;

        CameraSettingGlobalLayoutListener(View layout, SlideUpDownAnimationHelper animation) {
            mmLayout = layout;
            mmAnimation = animation;
        }

        @Override
        public void onGlobalLayout() {
            // Zero height means layout has not produced the rows yet, so the listener waits for a
            // later pass; after it removes itself, the init methods add it again on the next
            // rebuild.
            if (mmLayout.getHeight() > 0) {
                mmLayout.setVisibility(mmAnimation != null && mmAnimation.isExpanded() ? View.VISIBLE : View.GONE);
                mmLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
