/*
 * Drives one page of a live video card inside a RecyclerView, acting as the passive view for a
 * per-page LiveVideoGroupPresenter that the constructor creates and attaches to it. Lifecycle
 * calls from the card, touch and surface events from the video player, and taps from the camera
 * controls, two-way audio and enhance views are forwarded to that presenter. The presenter answers
 * through the LiveVideoView methods, which update the player, overlays, enhance toggle and audio
 * controls. Every child view is looked up once in itemView during construction and kept in fields.
 * The only state held here besides those views is the flag for the transparent home-screen
 * background.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoGroupPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.view.ButtonsVisibilityParams;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CompositeVideoPlayerView;
import com.lorvirio.alarmmobile.android.feature.video.live.view.SingleCameraControlsView;
import com.lorvirio.alarmmobile.android.feature.video.live.view.SingleCameraControlsViewImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.view.VideoPlayerGroupView;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.view.TwoWayAudioView;
import com.lorvirio.alarmmobile.android.view.TwoWayAudioViewImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.List;
import java.util.concurrent.BlockingQueue;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * ADC implementation of classes holding the implementation for the video page displayed in the video card.
 */
public class VideoPageViewHolder extends RecyclerView.ViewHolder implements LiveVideoView, CompositeVideoPlayerView.LivePlayerViewEventListener,
        TwoWayAudioView.TwoWayAudioViewEventListener, SingleCameraControlsView.SingleCameraControlsViewListener {
    /**
     * Player group that hosts the per-camera surfaces, preview images and restart layouts; most
     * display calls take a CameraMemberModel to select the camera within it.
     */
    private VideoPlayerGroupView mVideoPlayer;

    /**
     * Controls overlay (camera name, fullscreen, presets, record, seasonal); built in
     * initCameraControls and reached only through this field.
     */
    private SingleCameraControlsView mSingleCameraControlsView;

    /**
     * Wraps the talk, mute and speaker buttons; set in initTWA, which needs the presenter, so it
     * is null until the presenter exists.
     */
    private TwoWayAudioView mTwoWayAudioView;

    /**
     * Enhance (HD) toggle; its icon, text and progress bar children are looked up on each update
     * rather than cached.
     */
    private View mEnhanceToggleButton;
    private View mPlayAllButton;

    /**
     * Set once in initVideoPlayer and read only when showing the no-permission message, so that
     * message can match the transparent background.
     */
    private boolean mComingFromHomeADT = false;

    /**
     * Created in the constructor and never replaced; every getPresenter() call returns this
     * instance.
     */
    private LiveVideoGroupPresenter mVideoPresenter;

    /**
     * The init order matters: the player listener is set first, the presenter must exist before
     * initTWA queries hasExternalTalkButton, and the fullscreen placement flag comes from the
     * parent presenter.
     */
    VideoPageViewHolder(final View itemView, @NonNull final MultipleLiveVideoPresenter presenter, @NonNull final AlarmApplication app,
                        boolean shouldPlaySoundByDefault, @NonNull final VideoViewHolderTypeEnum videoCardType, boolean comingFromHomeWithNoStreamingADT) {
        super(itemView);

        // Runs before the presenter is created, so the player already has this holder as its event
        // listener when the presenter is attached.
        initVideoPlayer(comingFromHomeWithNoStreamingADT);
        // Must precede initTWA, which asks the presenter whether an external talk button replaces
        // the built-in one.
        initVideoPresenter(presenter, app, shouldPlaySoundByDefault, videoCardType);
        initRestartAllButton(itemView);
        initCameraControls(itemView, presenter.initFullscreenButtonInsideVideoFrame());
        initTWA(itemView);
        initEnhancedModeView(itemView);
    }

    @Override
    public void stopVideoPage(final CameraMemberModel camera) {
        // Surface detaching comes first so the player lets go of the camera's surface before the
        // presenter stops the stream, and the two-way audio controls are hidden last.
        mVideoPlayer.detachSurfaceView(camera);
        getPresenter().onStop();
        showTwoWayAudioUi(false);
    }

    public void detachViewVideo() {
        getPresenter().detachView();
    }

    /**
     * Destroy all internal components of the video card.
     */
    public void destroyVideo() {
        getPresenter().onDestroy();
    }

    @Override
    public void onVideoPageSwipe(final boolean isSwipingVideoCards) {
        getPresenter().onVideoPageSwipe(isSwipingVideoCards);
    }

    public boolean isZooming() {
        return getPresenter().isZooming();
    }

    public void displayVideoPage() {
        getPresenter().onVideoPageDisplay();
    }

    public void onFragmentVisibilityChanged(final boolean isCardVisible) {
        getPresenter().onFragmentVisibilityChanged(isCardVisible);
    }

    @Override
    public void showSpeakerView(final boolean showSpeakerButton, final boolean showAnimation) {
        mTwoWayAudioView.showSpeakerView(showSpeakerButton, showAnimation);
    }

    @Override
    public void showGeneralOverlay(final boolean shouldShow, boolean cameraModelsShouldDisplayCameraNameOverlay) {
        // The camera name overlay is shown only when both flags are true; for example shouldShow
        // true with the model flag false hides it.
        mSingleCameraControlsView.updateCameraNameOverlayVisibility(shouldShow && cameraModelsShouldDisplayCameraNameOverlay);
    }

    @Override
    public void showCameraControlsContainer(boolean shouldShow, boolean shouldHideControls) {
        mSingleCameraControlsView.showCameraControlsContainer(shouldShow, shouldHideControls);
    }

    @Override
    public LiveVideoGroupPresenter getPresenter() {
        return mVideoPresenter;
    }

    @Override
    public void switchToGridView(boolean isMultiView, CameraGroupModel cameraGroupModel) {
        mVideoPlayer.switchToGridView(isMultiView, cameraGroupModel);
    }

    @Override
    public void onPause() {
        getPresenter().onPause();
    }

    @Override
    public void onViewDetachedFromWindow() {
        getPresenter().onViewDetachedFromWindow();
    }

    @Override
    public void hasAttemptedToStream(List<LiveVideoView> visibleLivePlayerViews, boolean isCardVisible) {
        getPresenter().hasAttemptedToStream(this, visibleLivePlayerViews, isCardVisible);
    }

    @Override
    public void detachSurfaceView() {
        getPresenter().detachSurfaceView(this);
    }

    @Override
    public void showEnhanceButton(CameraMemberModel cameraMemberModel, boolean show, boolean isHDEnabled,
                                  @ColorInt final int enhanceModeColor) {
        // GONE rather than INVISIBLE, so a hidden toggle takes no layout space.
        mEnhanceToggleButton.setVisibility(show ? View.VISIBLE : View.GONE);

        // Tint and accessibility text are refreshed even when the toggle is hidden, so it is
        // already correct when it is shown again.
        updateEnhanceButton(isHDEnabled, enhanceModeColor);
    }

    @Override
    public void showEnhanceProgressBar(CameraMemberModel camera, boolean show, boolean shouldPerformEnhanceAnimation) {
        // Icon and progress bar swap with INVISIBLE, so both keep their space and the toggle keeps
        // its size while loading.
        View progressBar = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_progress_bar);
        View toggleIcon = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_icon);
        progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        toggleIcon.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        // The enabled state follows the animation flag, not the progress flag: during an enhance
        // animation the toggle stays disabled until onEnhanceAnimationEnd re-enables it, and
        // player gestures are blocked for that camera meanwhile.
        mEnhanceToggleButton.setEnabled(!shouldPerformEnhanceAnimation);
        mVideoPlayer.blockGesturesOnVideoPlayer(camera, shouldPerformEnhanceAnimation);
    }

    private void updateEnhanceButton(boolean isHDEnabled, @ColorInt final int enhanceModeColor) {
        ImageView toggleIcon = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_icon);
        View toggleText = mEnhanceToggleButton.findViewById(R.id.enhanced_toggle_text);
        // The "turn on HD" text and TalkBack action show only while HD is off; with HD on, the
        // text is GONE and the action description is removed from the icon.
        BaseBrandingUtils.setImageViewTint(toggleIcon, enhanceModeColor);
        toggleText.setVisibility(isHDEnabled ? View.GONE : View.VISIBLE);
        if (isHDEnabled) {
            AccessibilityExtensionsKt.removeTalkBackActionDescription(toggleIcon);
        } else {
            AccessibilityExtensionsKt.setTalkBackActionDescription(toggleIcon, itemView.getContext().getString(R.string.accessibility_card_turn_on_hd));
        }
    }

    private void showEnhancedModeView(final CameraMemberModel camera, boolean shouldShow, @ColorInt final int enhanceModeColor) {
        // Always refreshes the toggle, but only asks the player to show the enhanced view when
        // shouldShow is true; false leaves hiding that view to the player.
        updateEnhanceButton(shouldShow, enhanceModeColor);
        if (shouldShow) {
            mVideoPlayer.showEnhancedModeView(camera, enhanceModeColor);
        }
    }

    @Override
    public void createEnhancedModeSurface(final CameraMemberModel camera) {
        mVideoPlayer.createEnhancedModeSurface(camera);
    }

    @Nullable
    @Override
    public Surface getEnhancedModeSurface(final CameraMemberModel camera) {
        return mVideoPlayer.getEnhancedModeSurface(camera);
    }

    @Override
    public void updateEnhancedModeView(final CameraMemberModel camera, boolean showEnhancedMode, @ColorInt final int enhanceModeColorToBeUsed) {
        // The player decides whether an animation applies; that answer drives both the toggle's
        // enabled state and whether the enhanced view is shown.
        final boolean shouldPerformEnhanceAnimation = mVideoPlayer.shouldPerformEnhanceAnimation(camera);
        // Hides the progress spinner. With an animation pending, this also disables the toggle and
        // blocks gestures until the animation ends.
        showEnhanceProgressBar(camera, false, shouldPerformEnhanceAnimation);
        // isHDEnabled is passed the same value as show, so a visible toggle always reads as HD on.
        // Example: showEnhancedMode true and animation true shows the toggle without text, then
        // asks the player to show the enhanced view.
        showEnhanceButton(camera, showEnhancedMode, showEnhancedMode, enhanceModeColorToBeUsed);
        if (showEnhancedMode && shouldPerformEnhanceAnimation) {
            showEnhancedModeView(camera, true, enhanceModeColorToBeUsed);
        }
    }

    @Override
    public void updateUnenhancedModeView(final CameraMemberModel camera, final boolean shouldPerformEnhanceAnimation) {
        // Passing false re-enables the toggle and unblocks gestures at once, since no enhance
        // animation follows in this path.
        showEnhanceProgressBar(camera, false, false);
        if (shouldPerformEnhanceAnimation) {
            // With an animation, the toggle is hidden and tinted black, and showEnhancedModeView
            // with false only refreshes the toggle without touching the player's enhanced view.
            showEnhanceButton(camera, false, false, Color.BLACK);
            showEnhancedModeView(camera, false, Color.BLACK);
        }
    }

    protected void initVideoPlayer(final boolean comingFromHomeWithNoStreamingADT) {
        mVideoPlayer = itemView.findViewById(R.id.video_live_player);
        mVideoPlayer.setLivePlayerViewEventListener(this);

        if (comingFromHomeWithNoStreamingADT) {
            // Resource ids are passed, not resolved colours; transparent is used only for the
            // home-screen case, otherwise black.
            mVideoPlayer.setVideoBackgroundColor(R.color.transparent);
            mComingFromHomeADT = true;
        } else {
            mVideoPlayer.setVideoBackgroundColor(R.color.black);
        }
    }

    private void initVideoPresenter(@NonNull final MultipleLiveVideoPresenter presenter, @NonNull final AlarmApplication app,
                                    boolean shouldPlaySoundByDefault, @NonNull final VideoViewHolderTypeEnum videoCardType) {
        // The application object is passed twice, once as AlarmApplication and once as the
        // MVPHandler, so it must implement both.
        mVideoPresenter = createLiveVideoPresenter(presenter, app, shouldPlaySoundByDefault, app, videoCardType);
        // Attaching here binds this holder for the presenter's lifetime; detachViewVideo undoes
        // it.
        mVideoPresenter.attachView(this);
    }

    /**
     * Protected factory so a subclass can supply another LiveVideoGroupPresenter; the result must
     * not be null.
     */
    @NonNull
    protected LiveVideoGroupPresenter createLiveVideoPresenter(@NonNull final MultipleLiveVideoPresenter presenter, @NonNull final AlarmApplication app,
                                                               boolean shouldPlaySoundByDefault, @NonNull final MVPHandler mvpHandler, @NonNull final VideoViewHolderTypeEnum videoCardType) {
        return new LiveVideoGroupPresenterImpl(presenter, app, shouldPlaySoundByDefault, mvpHandler, videoCardType);
    }

    private void initTWA(final View itemView) {
        //With an external talk button, the built-in one is not wired up here.
        final PushTalkImageButton twaButton = getPresenter().hasExternalTalkButton() ? null : (PushTalkImageButton) itemView.findViewById(R.id.twa_button_horizontal);
        // The mute button is looked up in every case, even when the talk button is null.
        final View muteButton = itemView.findViewById(R.id.video_twa_mute_button);
        // twaButton may be null here when the presenter reports an external talk button.
        mTwoWayAudioView = new TwoWayAudioViewImpl(this, twaButton, muteButton, itemView.getContext());
    }

    private void initEnhancedModeView(final View itemView) {
        mEnhanceToggleButton = itemView.findViewById(R.id.enhance_toggle);
        mEnhanceToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check keeps clicks away from the presenter while the toggle is
                // disabled during an enhance animation.
                if (v.isEnabled()) {
                    getPresenter().enhanceButtonClicked(VideoPageViewHolder.this);
                }
            }
        });
    }

    private void initRestartAllButton(final View itemView) {
        mPlayAllButton = itemView.findViewById(R.id.live_video_play_all_glyph);
        mPlayAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().playAllButtonClicked();
            }
        });
    }

    private void initCameraControls(@NonNull final View itemView, boolean isFullscreenButtonInsideVideoFrame) {
        // The controls view receives this holder as its listener, so its button taps come back
        // through the *ButtonClicked methods below.
        mSingleCameraControlsView = new SingleCameraControlsViewImpl(itemView, this, isFullscreenButtonInsideVideoFrame);
    }

    @Override
    public void onBindViewHolder(CameraGroupModel cameraGroupModel) {
        getPresenter().onBindViewHolder(this, cameraGroupModel);
    }

    public void setCameraItem(final CameraGroupModel cameraGroupModel, final boolean isCurrentCard) {
        // Selection counts as active only for the current card whose single member can connect.
        // Example: the current card with an unreachable camera passes false. The group must have a
        // single member, since getSingleMember is dereferenced.
        getPresenter().onCameraGroupSelected(cameraGroupModel, isCurrentCard
                && !cameraGroupModel.getSingleMember().isUnableToConnect());
    }

    @Override
    public void showLiveViewPlayer(CameraMemberModel camera) {
        // The content description is set before the player is shown, so TalkBack reads the camera
        // name for the card.
        itemView.setContentDescription(itemView.getContext().getString(R.string.accessibility_card_camera_name, camera.getCameraDescription()));
        mVideoPlayer.showLiveVideoPlayer(camera);
    }

    @Override
    public void showFullscreenAndMinimizeButtons(@NonNull final ButtonsVisibilityParams buttonsVisibilityParams) {
        mSingleCameraControlsView.showFullscreenAndMinimizeButtons(buttonsVisibilityParams);
    }

    @Override
    public void updateCameraNameOverlay(final String cameraName, final boolean shouldDisplayCameraNameOverlay) {
        mSingleCameraControlsView.updateCameraNameOverlay(cameraName, shouldDisplayCameraNameOverlay);
    }

    @Override
    public void showUnableToConnect(final CameraMemberModel cameraMemberModel) {
        mVideoPlayer.showUnableToConnect(cameraMemberModel);
    }

    @Override
    public void updateRestartLayoutState(CameraMemberModel video, boolean shouldBlockUserInteraction) {
        // The third argument is always the inverse of the second: blocking interaction means not
        // allowing it, and vice versa.
        getPresenter().updateRestartLayoutState(video, shouldBlockUserInteraction, !shouldBlockUserInteraction);
    }

    @Override
    public void showRestartLayout(final CameraMemberModel video, final boolean showProgressBar, final boolean showRestartButton) {
        mVideoPlayer.showRestartLayout(video, showProgressBar, showRestartButton);

        Context context = itemView.getContext();
        // The description switches to the "starting video" wording while the progress bar shows;
        // otherwise it is the plain camera name.
        itemView.setContentDescription(context.getString(showProgressBar ? R.string.accessibility_card_camera_name_starting_video : R.string.accessibility_card_camera_name, video.getCameraDescription()));
        // The "play video" TalkBack action is set on the whole card only while a restart button is
        // offered, and removed otherwise.
        if (showRestartButton) {
            AccessibilityExtensionsKt.setTalkBackActionDescription(itemView, context.getString(R.string.accessibility_play_video));
        } else {
            AccessibilityExtensionsKt.removeTalkBackActionDescription(itemView);
        }
    }

    @Override
    public void setRestartIcon(@NonNull CameraMemberModel cameraMemberModel, @DrawableRes int imageRes) {
        mVideoPlayer.setRestartIcon(cameraMemberModel, imageRes);
    }

    @Override
    public void showPresetsButton() {
        mSingleCameraControlsView.showPresetsButton();
    }

    @Override
    public void showRecordNowButton() {
        mSingleCameraControlsView.showRecordNowButton();
    }

    @Override
    public void showTwoWayAudioUi(final boolean showTwoWayAudioButton) {
        mTwoWayAudioView.showTwoWayAudioUi(showTwoWayAudioButton);
    }

    @Override
    public void showMicrophoneView(boolean showMicrophone) {
        mTwoWayAudioView.showMicrophoneView(showMicrophone);
    }

    @Override
    public void createVideoView(final CameraMemberModel camera, StreamProtocolEnum streamProtocolUsed, boolean supportsEnhancedMode) {
        // Every protocol other than WEBRTC gets an MJPEG surface; for example RTSP yields true,
        // WEBRTC yields false.
        final boolean shouldCreateMjpegSurface = streamProtocolUsed != StreamProtocolEnum.WEBRTC;
        mVideoPlayer.createVideoView(camera, streamProtocolUsed, shouldCreateMjpegSurface, supportsEnhancedMode);
    }

    @Nullable
    @Override
    public Surface getRtspSurface(final CameraMemberModel camera) {
        return mVideoPlayer.getRtspSurface(camera);
    }

    @Nullable
    @Override
    public VideoSink getWebRTCVideoSink(final CameraMemberModel camera) {
        return mVideoPlayer.getWebRTCVideoSink(camera);
    }

    @Override
    public EglBase getWebRTCSurfaceRenderer(final CameraMemberModel camera) {
        return mVideoPlayer.getWebRTCSurfaceRenderer(camera);
    }

    @Override
    public void showSlowConnectionMessage(final CameraMemberModel video, final boolean shouldShow) {
        mVideoPlayer.showSlowConnectionMessage(video, shouldShow);
    }

    @Override
    public void showNoStreamingPermissionsText(final CameraMemberModel video) {
        // The home-screen flag is passed so the message can adapt to the transparent background
        // set in initVideoPlayer.
        mVideoPlayer.showNotSupported(video, R.string.streaming_insufficient_permissions, mComingFromHomeADT);
    }

    @Override
    public void hideControlButtons() {
        // Hides the camera controls and the enhance toggle only; the play-all and two-way audio
        // buttons keep their state.
        mSingleCameraControlsView.setCameraControlsVisibility(View.GONE);
        mEnhanceToggleButton.setVisibility(View.GONE);
    }

    @Override
    public void showCameraPreviewImage(@NonNull CameraMemberModel camera, @NonNull ImageUrl imageUrl, @NonNull final MultipleLiveVideoView multipleLiveVideoView) {
        // The old preview is cleared first, so a stale image from another camera does not stay
        // while the new one loads or when no view exists.
        mVideoPlayer.clearPreviewImage(camera);

        ImageView previewImageView = mVideoPlayer.getPreviewImageView(camera);

        if (previewImageView == null) {
            // No view to load the preview into, so the download is skipped.
            return;
        }

        // multipleLiveVideoView must be a Fragment at runtime, or this cast throws
        // ClassCastException; the download then follows that fragment.
        imageUrl.downloadDrawableWith((Fragment) multipleLiveVideoView)
                .placeholder(R.drawable.video_card_default_camera_preview_darken)
                .crossFade()
                .darken()
                .into(previewImageView);
    }

    @Override
    public void showCameraDefaultPreviewImage(final CameraMemberModel camera) {
        mVideoPlayer.clearPreviewImage(camera);
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel camera) {
        // A touch counts only when the presenter accepts it and the camera controls are visible;
        // hidden controls make every touch irrelevant here.
        return getPresenter().isLivePlayerTouchEventRelevant(camera) && areCameraControlsVisible();
    }

    private boolean areCameraControlsVisible() {
        return mSingleCameraControlsView.areCameraControlsVisible();
    }

    @Override
    public void onLongPressed(CameraMemberModel camera, int x, int y) {
        getPresenter().onLongPressed(camera, x, y);
    }

    @Override
    public void onLivePlayerSingleTap(CameraMemberModel camera) {
        getPresenter().onLivePlayerSingleTap(camera);
    }

    @Override
    public void onScaleChanged(CameraMemberModel camera, float scaleFactor) {
        // The scale factor is reduced to a zoomed flag. Exactly 1.0 means not zoomed; for example
        // 1.5 or 0.8 sends true.
        getPresenter().onScaleChanged(camera, scaleFactor != 1.0F);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(CameraMemberModel camera, float focusPointXPercentage, float focusPointYPercentage, float scaleFactor) {
        // Passes this holder so the presenter can apply the same zoom and focus to other views,
        // with the focus point as percentages.
        getPresenter().onSynchronizedScaleOrPositionChanged(this, camera, focusPointXPercentage, focusPointYPercentage, scaleFactor);
    }

    @Override
    public void enhancedModeSurfaceCreated(CameraMemberModel camera) {
        // Reports back to the presenter after createEnhancedModeSurface has made the player build
        // the surface.
        getPresenter().enhancedModeSurfaceCreated(this, camera);
    }

    @Override
    public void onEnhanceAnimationEnd(CameraMemberModel camera) {
        // Ends the disabled period started by showEnhanceProgressBar when an animation was
        // pending.
        mEnhanceToggleButton.setEnabled(true);
    }

    @Override
    public void onSingleTap(CameraMemberModel camera) {
        getPresenter().onSingleTap(this, camera);
    }

    @Override
    public void onRestartButtonClicked(CameraMemberModel camera) {
        // The analytics event is recorded before playback is requested, so it is logged even if
        // playback fails.
        ADCAnalyticsUtilsActions.feature("Video", "Dashboard", "View Live Video");
        getPresenter().playVideoButtonClicked(camera);
    }

    @Override
    public void onMjpegSurfaceCreated(CameraMemberModel camera) {
        // The MJPEG and RTSP surface created/destroyed callbacks only pass the camera to the
        // presenter, which starts or stops using that surface.
        getPresenter().mjpegSurfaceCreated(camera);
    }

    @Override
    public void onMjpegSurfaceDestroyed(CameraMemberModel camera) {
        getPresenter().mjpegSurfaceDestroyed(camera);
    }

    @Override
    @Nullable
    //Entry point for the consumers to start consuming the rawBitmap stream.
    public BlockingQueue<Bitmap> getVideoFrameStream(final CameraMemberModel camera) {
        // May return null; callers must check before taking frames from the queue.
        return getPresenter().getVideoFrameStream(camera);
    }

    @Override
    public void onRtspSurfaceCreated(CameraMemberModel camera) {
        getPresenter().rtspSurfaceCreated(camera);
    }

    @Override
    public void onRtspSurfaceDestroyed(CameraMemberModel camera) {
        getPresenter().rtspSurfaceDestroyed(camera);
    }

    @Override
    public void onWebRTCSurfaceDestroyed(final CameraMemberModel camera, final SurfaceViewRenderer surface) {
        // The destroyed renderer is passed along with the camera so the presenter can release the
        // matching WebRTC sink.
        getPresenter().onWebRTCSurfaceDestroyed(camera, surface);
    }

    @Override
    public void onWebRTCSurfaceCreated(final CameraMemberModel camera) {
        getPresenter().onWebRTCSurfaceCreated(camera);
    }

    @Override
    public void onFirstMjpegFrameConsumed(final CameraMemberModel camera) {
        // Forwarded after the first MJPEG frame has been consumed from the stream.
        getPresenter().onFirstMjpegFrameConsumed(camera);
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel camera) {
        getPresenter().onTroubleshootClicked(camera);
    }

    @Override
    public void onRetryClicked(CameraMemberModel camera) {
        getPresenter().retryClicked(camera);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // Only request code 7000 is handled, and it must match getTwoWayAudioMicPermissionCode;
        // any other code is ignored.
        switch (requestCode) {
            case 7000:
                // Grant is judged for RECORD_AUDIO only, and the result is logged before the
                // presenter is told whether the microphone may be used.
                boolean didGrantPermission = BaseActivity.didGrantPermission(permissions, grantResults, Manifest.permission.RECORD_AUDIO);
                BaseLogger.d(didGrantPermission ? "Permission granted" : "Permission not granted");
                getPresenter().microphonePermissionAllowed(didGrantPermission);
                break;
            default:
                break;
        }
    }

    @Override
    public void showExternalTalkButton(final boolean show, final TwoWayAudioType twoWayAudioType) {
        // Passes this holder so the presenter can decide visibility for this page.
        getPresenter().showExternalTalkButton(this, show, twoWayAudioType);
    }

    public void onExternalTalkButtonPushed(final boolean isPushed, final View view) {
        // The pressed state is shown on the view first, then the presenter starts or stops talking
        // for the same isPushed value.
        mTwoWayAudioView.showExternalTalkButtonClicked(isPushed, view);
        getPresenter().onTalkButtonPushed(isPushed);
    }

    @Override
    public void onPushToTalkButtonPushed(final boolean isPushed) {
        // The built-in push-to-talk button, full-duplex and speaker taps go straight to the
        // presenter, which updates the UI through the show*Enabled methods.
        getPresenter().pttButtonPushed(isPushed);
    }

    @Override
    public void onFullDuplexButtonClicked() {
        getPresenter().fullDuplexButtonClicked();
    }

    @Override
    public void resetFullDuplexUIState() {
        // Resets only the audio widgets; the presenter's own duplex state is not touched here.
        mTwoWayAudioView.resetFullDuplexUIState();
    }

    @Override
    public void speakerButtonClicked() {
        getPresenter().speakerButtonClicked();
    }

    @Override
    public void updateTwoWayAudioType(final TwoWayAudioType twoWayAudioType) {
        mTwoWayAudioView.updateTWAType(twoWayAudioType);
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return getPresenter().viewSupportsTwoWayAudio();
    }

    @Override
    public void showSpeakerEnabled(boolean isEnabled) {
        mTwoWayAudioView.showSpeakerEnabled(isEnabled);
    }

    @Override
    public void showMicrophoneEnabled(boolean isEnabled, boolean isFullDuplexEnabled) {
        mTwoWayAudioView.showMicrophoneEnabled(isEnabled, isFullDuplexEnabled);
    }

    @Override
    public void cancelHideControls() {
        getPresenter().cancelHideControls();
    }

    @Override
    public void showPlayAllButton(final boolean shouldShowRestartAllButton) {
        // GONE when false, so the hidden button frees its layout space.
        mPlayAllButton.setVisibility(shouldShowRestartAllButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void restartStream() {
        getPresenter().restartStream();
    }

    @Override
    public void showStreamType(CameraMemberModel cameraMemberModel, String streamType, final boolean shouldShowStreamType) {
        mVideoPlayer.showStreamType(cameraMemberModel, streamType, shouldShowStreamType);
    }

    @Override
    public void fullscreenButtonClicked() {
        getPresenter().fullscreenButtonClicked();
    }

    @Override
    public int getTwoWayAudioMicPermissionCode() {
        // Must equal the code handled in onRequestPermissionsResult, or the microphone grant would
        // never reach the presenter.
        return 7000;
    }

    @Override
    public Point getGridCellSize() {
        // Returns null, so callers receive no cell size from this page.
        return null;
    }

    @Override
    public void recordNowButtonClicked() {
        // Control-bar taps for record, presets and seasonal all go to the presenter, which reports
        // back through methods such as updateSeasonalDataLoading.
        getPresenter().recordNowButtonClicked();
    }

    @Override
    public void presetsButtonClicked() {
        getPresenter().presetsButtonClicked();
    }

    @Override
    public void seasonalButtonClicked() {
        getPresenter().seasonalButtonClicked();
    }

    @Override
    public void updateSeasonalDataLoading(boolean isLoading) {
        // Shows or hides the loading state on the seasonal control while the presenter fetches
        // data.
        mSingleCameraControlsView.updateSeasonalLoading(isLoading);
    }
}
