/*
 * Defines how the live video presenter drives each camera view. The presenter calls these methods
 * per camera member to create video views for a stream protocol, to show restart, progress,
 * slow-connection and error states, and to control the overlay, speaker, microphone and two-way
 * audio UI. In return, a view supplies what a stream renders into: a Surface, an EglBase or a
 * WebRTC VideoSink, and it exposes its LiveVideoGroupPresenter. FullscreenLiveCameraFragment calls
 * restartStream on the visible view when it resumes after the system destroyed it.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.view.ButtonsVisibilityParams;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CameraEnhanceView;
import com.lorvirio.alarmmobile.android.util.ImageUrl;

import java.util.List;

import org.webrtc.EglBase;
import org.webrtc.VideoSink;

/**
 * View interface allowing the presenter to interact with it.
 */
public interface LiveVideoView extends CameraEnhanceView {
    void setRestartIcon(CameraMemberModel cameraMember, int resourceId);

    void updateRestartLayoutState(CameraMemberModel cameraMember, boolean shouldShowDataLoading);

    void showRestartLayout(CameraMemberModel cameraMember, boolean showProgressBar, boolean showRestartButton);

    void showMicrophoneView(boolean shouldShowIcon);

    void updateSeasonalDataLoading(boolean visible);

    void showMicrophoneEnabled(boolean enabled, boolean isFullDuplexOn);

    void showLiveViewPlayer(CameraMemberModel cameraMember);

    void showStreamType(CameraMemberModel cameraMember, String streamType, boolean enableStreamTypeToggle);

    void showSpeakerView(boolean showSpeakerButton, boolean showAnimation);

    void showSpeakerEnabled(boolean enabled);

    void showPresetsButton();

    /**
     * Receives the views that were visible when streaming was attempted, plus whether every camera
     * was played.
     */
    void hasAttemptedToStream(List<LiveVideoView> visibleViews, boolean playedAllCameras);

    void showRecordNowButton();

    /**
     * The enhanced-mode, WebRTC and RTSP getters each take the camera member, so a view can return
     * the target for that particular camera.
     */
    Surface getEnhancedModeSurface(CameraMemberModel cameraMember);

    EglBase getWebRTCSurfaceRenderer(CameraMemberModel cameraMember);

    Surface getRtspSurface(CameraMemberModel cameraMember);

    void createEnhancedModeSurface(CameraMemberModel cameraMember);

    void showEnhanceProgressBar(CameraMemberModel camera, boolean show, boolean shouldPerformEnhanceAnimation);

    void createVideoView(CameraMemberModel cameraMember, StreamProtocolEnum streamProtocolEnum, boolean supportsEnhancedMode);

    void showPlayAllButton(boolean shouldShowPlayAll);

    void showSlowConnectionMessage(CameraMemberModel cameraMember, boolean showSlowConnectionMessage);

    void showUnableToConnect(CameraMemberModel cameraMember);

    void hideControlButtons();

    void stopVideoPage(CameraMemberModel camera);

    void showCameraPreviewImage(CameraMemberModel camera, ImageUrl imageUrl, MultipleLiveVideoView multipleLiveVideoView);

    void showNoStreamingPermissionsText(CameraMemberModel cameraMember);

    void onVideoPageSwipe(boolean isSwipingVideoCards);

    void showCameraDefaultPreviewImage(CameraMemberModel cameraMember);

    /**
     * Marked NonNull: implementations must always return a presenter.
     */
    @NonNull
    LiveVideoGroupPresenter getPresenter();

    void updateCameraNameOverlay(String cameraName, boolean shouldDisplay);

    void onBindViewHolder(CameraGroupModel cameraGroup);

    void switchToGridView(boolean isGridView, CameraGroupModel cameraGroupModel);

    void onViewDetachedFromWindow();

    void cancelHideControls();

    /**
     * The second argument is the listener's shouldDisplayCameraNameOverlay(); the camera name
     * overlay is shown only when both flags are true.
     */
    void showGeneralOverlay(boolean shouldShowGeneralOverlay, boolean cameraModelsShouldDisplayCameraNameOverlay);

    void resetFullDuplexUIState();

    void showCameraControlsContainer(boolean showAndAnimate, boolean shouldHideControls);

    void showFullscreenAndMinimizeButtons(ButtonsVisibilityParams buttonsVisibilityParams);

    /**
     * FullscreenLiveCameraFragment.onResume calls this on the currently visible view after the
     * system destroyed the fragment.
     */
    void restartStream();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onPause();

    void showTwoWayAudioUi(boolean shouldShowTwoWayAudioUi);

    int getTwoWayAudioMicPermissionCode();

    void updateTwoWayAudioType(TwoWayAudioType twoWayAudioType);

    VideoSink getWebRTCVideoSink(CameraMemberModel cameraMember);

    void detachSurfaceView();
}
