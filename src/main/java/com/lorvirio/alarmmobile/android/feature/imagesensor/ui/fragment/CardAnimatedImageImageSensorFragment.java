/*
 * Dashboard card that plays the most recent image upload as an auto-paging picture strip and
 * offers a peek-in button that asks cameras to capture. doRefreshCard queues a camera-list request
 * when online and renders at once from the cached dashboard response. The camera-list result later
 * arrives through doHandleUpdate, sets mRemainingUploads and enables or disables the peek-in
 * button. Peek-in runs as a selection dialog (request code 0), then a confirmation dialog (code 1)
 * holding the checked flags, then one peek request per checked camera, whose responses show as
 * toasts. An accessibility listener registered in init is removed in onDestroyView.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.AutoPagingViewPagerOverlay;
import com.lorvirio.alarmmobile.android.feature.imagesensor.ui.view.ImageRecyclerViewAdapter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.util.ImageSensorUtils;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.DashboardCard;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.BaseEventHistoryAdapterItem;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class CardAnimatedImageImageSensorFragment extends AlarmCardFragment {


    private ImageRecyclerViewAdapter mImagePagerAdapter;
    private AutoPagingViewPagerOverlay mCustomViewPager;
    private ImageView mPeekInButton;
    private TextView mTimeStamp;
    private FrameLayout mMainImageSection;
    private TextView mNoRecentUploads;
    /**
     * Stays 0 until a camera-list response arrives, so the peek-in button starts disabled. It is
     * also shown in the peek-in dialog.
     */
    private int mRemainingUploads;
    private TextView mDeviceDescTextView;
    private ImageView mFullScreenButton;
    /**
     * Registered in init and unregistered in onDestroyView, so its lifetime follows the view.
     */
    private AccessibilityManager.AccessibilityStateChangeListener mAccessibilityStateChangeListener;
    private AccessibilityManager mAccessibilityManager;

    @Override
    protected void init(final View v) {
        BaseLogger.d("APPS-23238 / init: initialize views");
        mCustomViewPager = v.findViewById(R.id.card_image_sensor_auto_paging_view_pager);
        mNoRecentUploads = v.findViewById(R.id.card_image_sensor_no_recent_uploads);
        mMainImageSection = v.findViewById(R.id.card_image_sensor_image_section);
        mTimeStamp = v.findViewById(R.id.card_image_sensor_timestamp);
        mPeekInButton = v.findViewById(R.id.card_image_sensor_peek_in_button);
        mDeviceDescTextView = v.findViewById(R.id.device_desc_text_view);
        mFullScreenButton = v.findViewById(R.id.card_goto_feature_screen);
        // The device description stays hidden until a play/pause tap shows it for a limited time.
        mDeviceDescTextView.setVisibility(View.INVISIBLE);

        // Without an activity, no accessibility manager is kept, and the later null checks skip
        // all animation handling.
        if (getActivity() != null) {
            mAccessibilityManager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (null != mAccessibilityManager && null != mCustomViewPager) {
                // The returned listener is kept so that onDestroyView can unregister it.
                mAccessibilityStateChangeListener = AccessibilityExtensionsKt.changeAnimationWhenAccessibilityIsToggled(mAccessibilityManager, mCustomViewPager);
            }
        }
    }

    @Override
    protected void doRefreshCard() {

        // When offline no request is made, but the card still renders from the cache and
        // mRemainingUploads keeps its last value.
        if (Connectivity.isConnected(getAlarmActivity())) {
            final ImageSensorCameraListRequest imageSensorCameraListRequest = new ImageSensorCameraListRequest(getSelectedCustomerId());
            imageSensorCameraListRequest.setListener(new BaseModelRequestListener(imageSensorCameraListRequest, getApplicationInstance()));

            getApplicationInstance().getRequestProcessor().queueRequest(imageSensorCameraListRequest);
        }


        final GetDashboardResponse dashboardResponse = getCachedResponse(GetDashboardResponse.class);

        // The card is hidden when there is no cached dashboard or both lists are empty. With
        // cameras but no uploads, it shows the "no recent uploads" text and may still offer
        // peek-in.
        if (dashboardResponse != null && (dashboardResponse.getLastImageUploads().size() > 0 || dashboardResponse.getImageSensorCameraItems().size() > 0)) {

            if (dashboardResponse.getLastImageUploads().size() > 0) {
                mTimeStamp.setVisibility(View.VISIBLE);
                mNoRecentUploads.setVisibility(View.GONE);
                mMainImageSection.setVisibility(View.VISIBLE);
                // Only the first entry of the upload list is displayed.
                final EventHistoryItem imageUpload = dashboardResponse.getLastImageUploads().get(0);
                final BaseEventHistoryAdapterItem item = new BaseEventHistoryAdapterItem(imageUpload,
                        StringUtils.getImageSensorDetailDateFormatted(getAlarmActivity(), imageUpload.getEventDateParsed().getTime()));

                mTimeStamp.setText(item.getEventDateFormatted());
                // The spoken description is built from the same event time that the visible
                // timestamp uses.
                mTimeStamp.setContentDescription(StringUtils.getTimeTalkbackDescription(getContext(),
                        item.getTimeFormatted(getContext()),
                        item.getEventHistoryItem().getEventDateParsed().getTime(),
                        true));

                // The adapter pages through the frames of this single upload, and the pager is
                // then started on page 0.
                mImagePagerAdapter = new ImageRecyclerViewAdapter(
                        R.layout.image_sensor_details_content_page, ImageView.ScaleType.CENTER_CROP,
                        false, item.getCorrelatedId(), this, item.getUploadedFrames(), 0, null);

                mCustomViewPager.initViewPager(mImagePagerAdapter, true);
                mDeviceDescTextView.setText(imageUpload.getDeviceDescription());
                mCustomViewPager.setCurrentPage(0);
                // A play/pause tap briefly fades in the device description. Frame changes need no
                // handling here.
                mCustomViewPager.setAutoPagingListener(new AutoPagingViewPagerOverlay.AutoPagingListener() {
                    @Override
                    public void onPlayPauseClick() {
                        ViewUtils.show(mDeviceDescTextView, 900, 3000);
                    }

                    @Override
                    public void onFrameChanged(int position) {
                    }
                });

                // Applied after initViewPager so that the accessibility animation setting acts on
                // the pager just configured.
                if (null != mAccessibilityManager && null != mCustomViewPager) {
                    AccessibilityExtensionsKt.disableImageSensorAnimation(mAccessibilityManager, mCustomViewPager);
                }
                //make full screen button visible and attach listener
                mFullScreenButton.setVisibility(View.VISIBLE);
                // The details screen gets the upload's frames, event id, sensor name and formatted
                // date and time through initializeBundle's argument keys.
                mFullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ImageSensorDetailsFragmentMvp fragment = new ImageSensorDetailsFragmentMvp();
                        Bundle arguments = new Bundle();
                        initializeBundle(arguments,
                                item.getUploadedFrames(),
                                item.getCorrelatedId(),
                                imageUpload.getDeviceDescription(),
                                item.getDateFormattedOnly(getContext()),
                                item.getTimeFormatted(getContext()));
                        fragment.setArguments(arguments);
                        ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "View Image");
                        startNewFragment(fragment, true);
                    }
                });
            } else {
                // Uploads are empty but cameras exist, so the image section and the full-screen
                // button are hidden.
                mTimeStamp.setVisibility(View.GONE);
                mNoRecentUploads.setVisibility(View.VISIBLE);
                mMainImageSection.setVisibility(View.GONE);
                mFullScreenButton.setVisibility(View.GONE);
            }

            // Whether peek-in is offered depends only on the dashboard's camera list.
            final boolean showPeeIn = ImageSensorUtils.showPeekInButton(dashboardResponse.getImageSensorCameraItems());

            if (showPeeIn) {

                // The click listener is attached only when a peek-in may be requested.
                // enableDisablePeekInButton also disables the button in that case.
                if (ImageSensorUtils.canRequestPeekIn()) {
                    mPeekInButton.setOnClickListener(v -> {
                        showFragmentDialog(createPeekInDialog(dashboardResponse.getImageSensorCameraItems()));
                    });
                }
                setButtonFade(mPeekInButton);
                // Before the camera-list response arrives, mRemainingUploads is 0, so the button
                // starts disabled.
                enableDisablePeekInButton();
            }

            mPeekInButton.setVisibility(showPeeIn ? View.VISIBLE : View.GONE);
        } else {
            toggleCard(false);
        }
    }

    /**
     * Packs the arguments for the details fragment under fixed keys.
     */
    private void initializeBundle(final Bundle argumentsBundle, final int[] uploadedFrames, final long correlatedId, final String device, final String dateFormatted, final String timeFormatted) {
        argumentsBundle.putIntArray("UPLOADED_FRAMES", uploadedFrames);
        argumentsBundle.putLong("EVENT_ID", correlatedId);
        argumentsBundle.putString("SENSOR_NAME", device);
        argumentsBundle.putString("DATE_FORMATTED", dateFormatted);
        argumentsBundle.putString("TIME_FORMATTED", timeFormatted);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_animated_image_image_sensor_fragment;
    }

    @Override
    protected boolean shouldRefreshCard() {
        return true;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new ImageSensorDashboardCard();
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return new ImageSensorFragmentMvp();
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }



    /**
     * Code 0 is handled as the camera-selection dialog: positive means "peek in now" and negative
     * means "next motion". Both lead to a confirmation.
     */
    @Override
    public void onDialogFinished(final int requestCode, final int result, final Intent extraData) {
        switch (requestCode) {
            case 0:
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "Peek-In Now");
                    preparePeekInRequest(extraData, true);
                } else if (result == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "Peek-In Next Motion");
                    preparePeekInRequest(extraData, false);
                }
                break;

            // Code 1 is the confirmation dialog built by createPeekInConfirmationDialog.
            case 1:
                if (result == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    prepareConfirmPeekIn(extraData);
                } else if (result == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    ADCAnalyticsUtilsActions.feature("Images", "Dashboard", "Close Peek-In");
                }
                break;
        }
    }


    private void preparePeekInRequest(final Intent extraData, final boolean isPeekInNow) {
        final boolean[] selectedSensors = extraData.getBooleanArrayExtra("selected_multi_choice_items");
        doPeekIn(selectedSensors, isPeekInNow);
    }

    private void prepareConfirmPeekIn(final Intent extraData) {
        // This is the bundle passed through extraArgs in createPeekInConfirmationDialog. If
        // "checked_sensors" is missing, no command is sent.
        final Bundle extraBundle = extraData.getParcelableExtra("extra_args");
        final int isPeekInNow = extraBundle.getBoolean("peek_in_now") ? 1 : 0;
        final boolean[] checkedSensors = extraBundle.getBooleanArray("checked_sensors");
        final ArrayList<ImageSensorCameraItem> peekableCameras = ImageSensorUtils.getPeekableCameras(getCachedResponse
                (GetImageSensorCameraListResponse.class).getImageSensorCameraItems());

        if (checkedSensors != null) {
            // checkedSensors[i] maps to the i-th peekable camera. For example, with flags [true,
            // false] and cameras [A, B], only A gets a command.
            for (int i = 0; i < peekableCameras.size(); i++) {
                if (checkedSensors[i]) {
                    sendPeekInCommand(peekableCameras.get(i).getDeviceId(), isPeekInNow);
                }
            }
        }

    }


    /**
     * The button is enabled only when uploads remain and peek-in may be requested. For example,
     * with 3 remaining and no permission to request, the icon is dimmed to alpha 127 and disabled.
     * With 0 remaining, the alpha is left unchanged and the button is disabled.
     */
    private void enableDisablePeekInButton() {
        if (mPeekInButton != null) {
            final boolean enable = mRemainingUploads > 0;
            final boolean showPeekIn = ImageSensorUtils.canRequestPeekIn();

            if (enable) {
                mPeekInButton.getDrawable().setAlpha(showPeekIn ? 255 : 127);
            }

            mPeekInButton.setEnabled(enable && showPeekIn);
        }
    }

    private AlarmDialogFragmentNew createPeekInDialog(final ArrayList<ImageSensorCameraItem> imageSensorList) {
        return DialogFactory.buildImageSensorPeekInDialog(this, getResources(), imageSensorList, mRemainingUploads);
    }

    /**
     * Request code 1 makes onDialogFinished route the result to prepareConfirmPeekIn. The flags
     * travel in the extra-args bundle.
     */
    private AlarmDialogFragmentNew createPeekInConfirmationDialog(final boolean[] checkedSensors, final boolean isPeekInNow) {

        final Bundle argsBundle = new Bundle();
        argsBundle.putBoolean("peek_in_now", isPeekInNow);
        argsBundle.putBooleanArray("checked_sensors", checkedSensors);

        return new AlarmDialogFragmentNew.Builder(this,
                1)
                .message(isPeekInNow ?
                        R.string.peek_in_now_confirmation :
                        R.string.peek_in_next_motion_confirmation)
                .positiveButton(R.string.peek_in_dialog_confirmation_button_positive)
                .negativeButton(R.string.generic_dialog_cancel_button_negative)
                .extraArgs(argsBundle).build();
    }

    /**
     * An all-false selection shows a message instead of the confirmation dialog.
     */
    private void doPeekIn(final boolean[] selectedSensors, final boolean isPeekInNow) {
        if (Utils.areAllFalse(selectedSensors)) {
            showGenericFragmentDialog(R.string.peek_in_select_at_least_one_camera);
        } else {
            showFragmentDialog(createPeekInConfirmationDialog(selectedSensors, isPeekInNow));
        }
    }


    /**
     * peekInCommandType is 1 for "now" and 0 for "next motion", as set in prepareConfirmPeekIn.
     */
    private void sendPeekInCommand(final int deviceID, final int peekInCommandType) {
        final ImageSensorPeekRequest imageSensorPeekRequest = new ImageSensorPeekRequest(getSelectedCustomerId(), deviceID, peekInCommandType);
        imageSensorPeekRequest.setListener(new BaseModelRequestListener(imageSensorPeekRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(imageSensorPeekRequest);
    }

    /**
     * Tags are matched against the canonical class names of the two request types this card
     * queues.
     */
    @Override
    public boolean isUpdateRelevant(final String tag) {
        return ImageSensorCameraListRequest.class.getCanonicalName().equals(tag) || ImageSensorPeekRequest.class.getCanonicalName().equals(tag);
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T responseData, final Bundle extraData) {

        if (responseData instanceof GetImageSensorCameraListResponse) {
            BaseLogger.d("APPS-23238 / doHandleUpdate: return response from camera");
            handleGetImageSensorCameraListResponse((GetImageSensorCameraListResponse) responseData);
        } else if (responseData instanceof ImageSensorPeekResponse) {
            handleImageSensorPeekResponse((ImageSensorPeekResponse) responseData);
        }
    }

    /**
     * Recomputes the remaining upload count from the response and refreshes the button's enabled
     * state.
     */
    private void handleGetImageSensorCameraListResponse(final GetImageSensorCameraListResponse camerasResponse) {
        mRemainingUploads = ImageSensorUtils.getRemainingTotalUploads(camerasResponse);
        enableDisablePeekInButton();
    }


    private void handleImageSensorPeekResponse(final ImageSensorPeekResponse peekResponse) {
        // Status 0 shows "sent", 1 only logs a warning, and 2 shows the over-limit toast. Any
        // other status is ignored.
        if (peekResponse.getImageSensorPeekStatus() == 0) {
            showToastFromBackground(getString(R.string.peek_in_command_was_sent));
        } else if (peekResponse.getImageSensorPeekStatus() == 1) {
            BaseLogger.w("Camera not found for image sensor peekin response.");
        } else if (peekResponse.getImageSensorPeekStatus() == 2) {
            showToastFromBackground(R.string.peek_in_command_failed_over_upload_limit);
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The auto-pager is stopped so it does not keep paging after the view is gone.
        if (mCustomViewPager != null) {
            mCustomViewPager.stopAutoPager();
        }


        if (mAccessibilityStateChangeListener != null
                && mAccessibilityManager != null) {
            mAccessibilityManager.removeAccessibilityStateChangeListener(mAccessibilityStateChangeListener);
        }
        // Cleared so that a later init registers a fresh listener rather than keeping a stale one.
        mAccessibilityStateChangeListener = null;

    }
}
