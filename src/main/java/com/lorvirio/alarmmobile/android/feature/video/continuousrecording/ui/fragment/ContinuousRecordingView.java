/*
 * Declares the calls the presenter makes on the screen. Queries read view state such as
 * orientation, surface, zoom and bottom sheet state. Commands update the sheets, the camera
 * spinner, the overlay buttons and the state views. Many of the updates take a
 * ContinuousRecorderState, so the view redraws from the state object the presenter passes. The
 * view also extends StreamAdapter to take part in streaming.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.ui.fragment;

import android.view.Surface;

import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model.ContinuousRecordingPlaybackType;
import com.lorvirio.alarmmobile.android.feature.video.continuousrecording.presenter.ContinuousRecordingPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.ArrayList;
import java.util.List;

/**
 * View side of the continuous recording screen, driven by ContinuousRecordingPresenter: the video
 * surface, the camera spinner, the calendar and timeline bottom sheets, and the state views
 * (loading, no cameras, errors).
 */
public interface ContinuousRecordingView extends AlarmView<ContinuousRecordingPresenter>, StreamAdapter
{
    /**
     * Takes a MAC address and returns one as a String; setLastContinuousCameraSelected also takes
     * a MAC.
     */
    String getLastSelectedContinuousCameraMac(String deviceMacAddress);

    Surface getSurfaceForVideoStream();

    boolean isLandscape();

    boolean isLandscapeFullscreen();

    boolean isOnLoadingView();

    boolean timelineBottomSheetIsExpanded();

    float getVideoZoomScaleFactor();

    void collapseCalendarBottomSheet();

    void collapseTimelineScrubberBottomSheet();

    void detachSurfaceView();

    void disableSettingsButton();

    void disableTimelineView();

    void expandTimelineScrubberBottomSheet();

    /**
     * fadeIn picks the direction; animate chooses between an animated change and an immediate one.
     */
    void fadeBottomSheetsInOrOut(boolean fadeIn, boolean animate);

    void goToLiveLandscapeFullscreen();

    void goToLiveTab();

    void hideVideoOverlayButtons(boolean animate);

    void initContinuousRecording();

    void minimizeView();

    void resetFixedAspectRatioScaleAndPosition();

    void seekScrubberOutsideOfGap(ContinuousRecorderState state);

    /**
     * defaultSelectedItem is an index into cameraNames for the spinner's starting selection.
     */
    void setCameraList(List<String> cameraNames, int defaultSelectedItem);

    void setCameraSpinnerOverlayOnVideoSelection(int index);

    void setLastContinuousCameraSelected(String macAddress);

    /**
     * Records the live camera together with its group id and whether that group is a subgroup.
     */
    void setLastLiveCameraSelected(String cameraMac, String groupId, boolean isSubGroup);

    void setSelectedCalendarDate(ContinuousRecorderState state);

    void setSpeedButtonState(SupportedPlaybackSpeed speed);

    void showBottomSpacer();

    void showCameraNotRespondingView(ContinuousRecorderState state);

    void showErrorFromBackend(String errorMessage);

    void showInvalidSessionTokenView(ContinuousRecorderState state);

    void showLoadingView();

    void showNoCamerasView();

    void showNoStreamPermissionsView();

    void showRtspError();

    void showVideoOverlayButtons(boolean persistButtons, boolean slowSpinner);

    void startCameraSettingsView();

    void startFullscreenView(PresenterMailboxDelegate presenterMailboxDelegate);

    void updateCameraSpinnerOverlayOnVideo(List<String> cameraNames);

    void updatePlaybackProgress(ContinuousRecorderState state);

    void updateTimelineEvents(ContinuousRecorderState state);

    void updateTimelineScrubberInitialState(ContinuousRecorderState state);

    void updateTimelineScrubberPlaybackTypeOptions(ArrayList<ContinuousRecordingPlaybackType> playbackTypeOptions, boolean isCurrentSelectionUserCreated);

    /**
     * General redraw from one ContinuousRecorderState; the narrower update methods above take the
     * same state type.
     */
    void updateView(ContinuousRecorderState continuousRecorderState);
}
