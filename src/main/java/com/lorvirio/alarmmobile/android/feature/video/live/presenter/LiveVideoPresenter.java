/*
 * Declares the calls a live video presenter answers, including surface events for MJPEG, RTSP and
 * WebRTC playback, talk and speaker controls, camera and group selection, view binding and
 * lifecycle teardown. It also extends the single camera controls listener, so one object receives
 * those control events too. An implementation can drive one camera or a group, and a wrapper can
 * forward each method to another implementation and swap that implementation at bind time.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.view.SingleCameraControlsView;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.webrtc.SurfaceViewRenderer;

/**
 * This interface defines the contract between live video presenters and views.
 * Developers can construct implementations of this interface to control one or more camera videos.
 */
public interface LiveVideoPresenter extends SingleCameraControlsView.SingleCameraControlsViewListener {

    /**
     * The BlockingQueue lets a reader wait for the next Bitmap for this camera.
     */
    BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel videoDataModel);

    boolean isLivePlayerTouchEventRelevant(CameraMemberModel data);

    void playVideoButtonClicked(CameraMemberModel data);

    void gridViewToggleButtonClicked(CameraMemberModel cameraMember);

    void mjpegSurfaceCreated(CameraMemberModel videoDataModel);

    void mjpegSurfaceDestroyed(CameraMemberModel videoDataModel);

    void rtspSurfaceCreated(CameraMemberModel videoDataModel);

    void onWebRTCSurfaceDestroyed(CameraMemberModel videoDataModel, SurfaceViewRenderer surfaceViewRenderer);

    void onWebRTCSurfaceCreated(CameraMemberModel videoDataModel);

    void onNestProperties(CameraMemberModel videoDataModel, GetNestPropertiesResponse nestPropertiesResponse);

    void onGenerateWebRTCStreamResponse(CameraMemberModel videoDataModel, String sdpAnswer, String mediaSessionId);

    void onExtendWebRTCStreamResponse(CameraMemberModel videoDataModel, String mediaSessionId);

    void onNestErrorReceived(CameraMemberModel videoDataModel);

    void rtspSurfaceDestroyed(CameraMemberModel videoDataModel);

    CameraGroupModel getSelectedCameraGroup();

    void speakerButtonClicked();

    void onTalkButtonPushed(boolean pressed);

    void pttButtonPushed(boolean pressed);

    void fullDuplexButtonClicked();

    void microphonePermissionAllowed(boolean isAllowed);

    void audioFocusChangedAudioFocusLoss();

    void onFirstMjpegFrameConsumed(CameraMemberModel cameraMemberModel);

    void retryClicked(CameraMemberModel videoDataModel);

    void updateRestartLayoutState(CameraMemberModel videoDataModel, boolean showLoadingIndicator, boolean showRetryButton);

    void playAllButtonClicked();

    boolean isSpeakerEnabled();

    void setSpeakerEnabled(boolean isChecked);

    boolean isZooming();

    // Camera events.
    void onScaleChanged(CameraMemberModel videoDataModel, boolean isZooming);

    /**
     * The group wrapper passes shouldAutoStartStream through unchanged; it sends one member groups
     * here and all others to onCameraGroupSelected.
     */
    void onCameraSelected(CameraMemberModel cameraSelectedModel, boolean shouldAutoStartStream);

    void onCameraGroupSelected(CameraGroupModel cameraGroupSelected, boolean shouldAutoStartStream);

    /**
     * The member overload binds one camera and the group overload binds a whole group; the group
     * wrapper handles only the group form itself and forwards either the unwrapped member or the
     * group.
     */
    void onBindViewHolder(LiveVideoView holder, CameraMemberModel member);

    void onBindViewHolder(LiveVideoView holder, CameraGroupModel cameraGroup);

    /*
        Fragment visibility
     */
    void onFragmentVisibilityChanged(boolean isVisibleToUser);

    void cancelHideControls();

    void enhancedModeSurfaceCreated(LiveVideoView holder, CameraMemberModel videoDataModel);

    void onLongPressed(CameraMemberModel videoDataModel, int percentX, int percentY);

    void onSingleTap(LiveVideoView holder, CameraMemberModel videoDataModel);

    void enhanceButtonClicked(LiveVideoView holder);

    void onSynchronizedScaleOrPositionChanged(LiveVideoView holder,
                                              CameraMemberModel videoDataModel,
                                              float centerXPercentage,
                                              float centerYPercentage,
                                              float scaleFactor);

    void onVideoPageDisplay();

    void onVideoPageSwipe(boolean swiping);

    void onTroubleshootClicked(CameraMemberModel videoDataModel);

    boolean viewSupportsTwoWayAudio();

    boolean hasExternalTalkButton();

    void showExternalTalkButton(LiveVideoView holder, boolean showExternalTalkButton, TwoWayAudioType audioType);

    void attachView(LiveVideoView view);

    /**
     * A presenter discarded by the group wrapper gets onStop, detachView and onDestroy in that
     * order and then no further calls from it.
     */
    void onStop();

    void detachView();

    void onDestroy();

    boolean isHandlingCamera(CameraMemberModel clickedCamera);

    /**
     * Concrete presenters return their own listener and application here so that a replacement
     * presenter can be built with the same ones; the group wrapper returns null from both.
     */
    LiveVideoPresenterListener getLiveVideoPresenterListener();

    AlarmApplication getAlarmApplication();

    void onGoogleSignInActivityResult(CameraMemberModel videoDataModel);

    void hasAttemptedToStream(LiveVideoView liveVideoView, List<LiveVideoView> liveVideoViews, boolean play);

    void detachSurfaceView(LiveVideoView holder);

    void onPause();

    void onViewDetachedFromWindow();

    void showNoStreamingPermissionsText(LiveVideoView mLiveVideoView);

    boolean isVideoStreamerStreaming(CameraMemberModel videoDataModel);

    void restartStream();

    /**
     * The group wrapper's debounce callbacks call this with false when a value is scheduled and
     * true when it fires, passing the argument as cameraControlsShouldFade, so the caller and this
     * declaration use different names for the flag.
     */
    void updateCameraControlsVisibility(CameraMemberModel model, boolean shouldHideControls);

    void registerActiveStream(StreamHandoffHelper streamHandoffHelper);

    void onPageSnappedFromStreamHandoff();
}
