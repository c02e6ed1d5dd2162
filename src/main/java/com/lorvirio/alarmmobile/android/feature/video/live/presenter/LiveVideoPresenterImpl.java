/*
 * Presenter for one live camera page that picks one of three persistent players and drives the
 * page UI from that player's callbacks. startVideoStream picks the player: WebRTC for Nest cameras
 * that support it, otherwise RTSP, otherwise MJPEG. It then asks the view to create a video view,
 * and the matching surface-created callback starts or resumes playback. Stream, WebRTC and
 * push-to-talk callbacks post UI changes through the application's UI-thread handler and share
 * mLastCameraSelected, two atomic streaming/connecting flags and a progress-bar/restart-button
 * pair. registerActiveStream persists the current player for another page, which takes it back in
 * onCameraSelected or onPageSnappedFromStreamHandoff and restarts on the same source. Two-way
 * audio runs as push-to-talk through the RTSP player or as full duplex through the current player,
 * with extra talk-back and stop requests for Nest cameras.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.FullDuplexActionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.TwoWayAudioType;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.TwoWayAudioAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.FullDuplexStreamListener;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStream;
import com.lorvirio.alarmmobile.android.feature.video.live.model.MjpegStreamListener;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentMjpegStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.PersistentWebRTCStreamPlayer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.StreamHandoffHelper;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ForcedDelayStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.util.LocalMjpegStreamLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.util.StreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.view.ButtonsVisibilityParams;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndFullDuplexRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Debouncer;
import com.lorvirio.alarmmobile.android.util.DirectStreamRequester;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.FrameRequester;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.util.collection.AdcMutableTuple;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamEndpointEnum;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxy;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay2wa;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStream;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamParameters;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.webrtc.EglBase;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

public class LiveVideoPresenterImpl implements LiveVideoPresenter, MjpegStreamListener, StreamListener, StreamAdapter, PushToTalkListener, MainThreadHandler, WebRTCStreamListener {

    /**
     * Attached page view, or null after detachView/onDestroy; UI paths read it through getView and
     * give up when it is null, so posted runnables that run after detaching do nothing visible.
     */
    private LiveVideoView mLiveVideoView;
    protected final LiveVideoPresenterListener mLiveVideoPresenterListener;
    private AlarmApplication mAlarmApplication;
    /**
     * Every UI update and delayed autostart is posted through this handler, which the constructor
     * takes from the application object itself.
     */
    private MVPHandler mUiThreadHandler;
    /**
     * Camera this presenter serves, set by onBindViewHolder and startVideoStream; many callbacks
     * dereference it without a null check, so a camera must be bound before any stream or UI
     * callback arrives.
     */
    protected CameraMemberModel mLastCameraSelected;
    /**
     * One-entry cache of MAC address to live-frame thumbnail URL, refreshed whenever the selected
     * camera's MAC differs from the stored one.
     */
    private final AdcMutableTuple<String, String> mMacThumbnailUrlPair = new AdcMutableTuple<>("", "");
    /**
     * Set true by updateUiStreamConnected and false on connecting, failure, stop and end; read by
     * touch handling, control visibility and getPreviewFrame.
     */
    private AtomicBoolean mIsVideoStreamerStreaming;
    /**
     * True only between updateUiStreamConnecting and the next connected, failed or ended update;
     * getPreviewFrame leaves the view alone while this or the streaming flag is set.
     */
    private AtomicBoolean mIsVideoStreamerConnecting;
    private boolean mShouldPlaySoundByDefault;
    private boolean mIsFullDuplexOn;
    private boolean mHasSpeaker;
    private boolean mHasMicPermission;
    /**
     * First value shows the progress spinner, second shows the restart button; the view sets it
     * through updateRestartLayoutState, and updateUiStreamEndedNoLoadingIcon resets it to spinner
     * off, restart on.
     */
    private AdcMutableTuple<Boolean, Boolean> mShowProgressBarAndRestartButton;
    /**
     * Last center x, center y and zoom factor from onSynchronizedScaleOrPositionChanged, sent with
     * the enhance request.
     */
    private FloatTriplet mEnhancedModeParams;
    /**
     * Supplied by the caller; debounced with the camera whenever controls are shown or the speaker
     * button is pressed, and cancelled by cancelHideControls.
     */
    private Debouncer<CameraMemberModel> mControlVisibilityTimer;
    /**
     * Makes onStreamProgress show camera controls only once per stream; cleared in
     * updateUiStreamEnded so the next stream shows them again.
     */
    private boolean mHasShownCameraUi;
    /**
     * Push-to-talk, zoom and swipe flags feed updateCameraControlsVisibility, which each setter
     * calls straight away.
     */
    private boolean mIsPttPushed;
    private boolean mIsVideoZooming;
    private boolean mIsVideoSwiping;

    /**
     * The RTSP and WebRTC players can be injected, but the MJPEG player is always built here;
     * mCurrentStream points at whichever one startVideoStream chose last.
     */
    private final PersistentStreamPlayer mRtspStream;
    private final PersistentMjpegStreamPlayer mMjpegStream;
    private final PersistentWebRTCStreamPlayer mWebRTCStream;
    /**
     * Until startVideoStream runs, this is the injected currentStream, which in the short
     * constructor is a fresh player separate from the three above.
     */
    private PersistentStreamPlayer mCurrentStream;

    /**
     * Two-way audio analytics are labelled once, at construction, as full screen or dashboard.
     */
    private TwoWayAudioAnalyticsLogger mTwoWayAudioLogger;
    /**
     * Speaker toggles pass through this debouncer before reaching setSpeakerEnabled.
     */
    private final Debouncer<Boolean> mSpeakerButtonDebouncer;

    // Nest-specific
    private String mNestMediaSessionId;
    /**
     * Set by onNestProperties and re-read from the response cache by the talk-back and stop
     * requests; onSDPOffer sends whatever value it holds.
     */
    private GetNestPropertiesResponse mNestProperties;

    public LiveVideoPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener, AlarmApplication alarmApplication, boolean shouldPlaySoundByDefault, Debouncer<CameraMemberModel> controlVisibilityTimer) {
        // The current-stream slot gets its own new PersistentStreamPlayer, not one of the RTSP or
        // WebRTC players built alongside it.
        this(liveVideoPresenterListener, alarmApplication, shouldPlaySoundByDefault, controlVisibilityTimer,
                new PersistentStreamPlayer(), new PersistentWebRTCStreamPlayer(), new PersistentStreamPlayer());
    }

    /**
     * Full constructor so the RTSP, WebRTC and initial current players can be supplied from
     * outside.
     */
    public LiveVideoPresenterImpl(LiveVideoPresenterListener liveVideoPresenterListener, AlarmApplication alarmApplication,
                                  boolean shouldPlaySoundByDefault, Debouncer<CameraMemberModel> controlVisibilityTimer,
                                  PersistentStreamPlayer rtspStream, PersistentWebRTCStreamPlayer webrtcStream, PersistentStreamPlayer currentStream) {

        mAlarmApplication = alarmApplication;
        // The application object doubles as the UI-thread handler, so posts from worker-thread
        // stream callbacks run on the main thread.
        mUiThreadHandler = mAlarmApplication;
        mLiveVideoPresenterListener = liveVideoPresenterListener;
        mIsVideoStreamerStreaming = new AtomicBoolean(false);
        mIsVideoStreamerConnecting = new AtomicBoolean(false);
        mShouldPlaySoundByDefault = shouldPlaySoundByDefault;
        mShowProgressBarAndRestartButton = new AdcMutableTuple<>(false, true);
        mEnhancedModeParams = new FloatTriplet();
        mControlVisibilityTimer = controlVisibilityTimer;
        mRtspStream = rtspStream;
        mMjpegStream = new PersistentMjpegStreamPlayer();
        mWebRTCStream = webrtcStream;
        mCurrentStream = currentStream;
        // The screen label is fixed at construction; a presenter created on the dashboard keeps
        // the "Dashboard" label.
        mTwoWayAudioLogger = new TwoWayAudioAnalyticsLogger("Video", mLiveVideoPresenterListener.isFullscreen() ? "Two Way Audio" : "Dashboard");

        // If this is a new LiveVideoPresenter which shouldAutoStartWhenSwiping(), we want the
        // buttons to show a spinner before a camera swiped to appears in the pager view, so that
        // the spinner shows before the video stream starts
        if(liveVideoPresenterListener.shouldAutoStartWhenSwiping()) {
            mShowProgressBarAndRestartButton.setFirstAndSecond(true, false);
        }

        //no more than one speaker command every 100ms
        mSpeakerButtonDebouncer = new Debouncer<>(mUiThreadHandler, new Debouncer.DebouncerListener<Boolean>() {
            @Override
            public void onDebounced(Boolean param) {
                // The debounced speaker state is applied through setSpeakerEnabled, which does
                // nothing unless two-way audio is in use.
                setSpeakerEnabled(param);
            }

            @Override
            public void onDebounceValueScheduled(Boolean param) {

            }
        }, 100);
    }

    /**
     * Two cameras count as the same when their MAC addresses match; with either camera null the
     * answer is false.
     */
    @Override
    public boolean isHandlingCamera(CameraMemberModel camera) {
        CameraMemberModel currentCamera = getSelectedCamera();

        return currentCamera != null && camera != null && currentCamera.getMacAddress().equals(camera.getMacAddress());
    }

    @Override
    public LiveVideoPresenterListener getLiveVideoPresenterListener() {
        return mLiveVideoPresenterListener;
    }

    @Override
    public AlarmApplication getAlarmApplication() {
        return mAlarmApplication;
    }

    @Override
    public void hasAttemptedToStream(LiveVideoView liveVideoView, List<LiveVideoView> currentlyVisibleViews, boolean shouldAutoStart) {
        // A page that will autostart but is not on screen and whose spinner is not already showing
        // gets the connecting look early: spinner on, restart button off, controls hidden.
        if (shouldAutoStart &&
                !mShowProgressBarAndRestartButton.getFirst() && !currentlyVisibleViews.contains(liveVideoView)) {

            liveVideoView.showRestartLayout(mLastCameraSelected, true, false);
            liveVideoView.hideControlButtons();
        }
        // The name overlay and restart state are updated on every call; this needs
        // mLastCameraSelected to be bound.
        liveVideoView.updateCameraNameOverlay(mLastCameraSelected.getCameraDescription(), mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
        liveVideoView.updateRestartLayoutState(mLastCameraSelected, shouldAutoStart);
    }

    @Override
    public void detachSurfaceView(LiveVideoView liveVideoView) {
        // Stopping the page goes through the view; the player stops later when the view reports
        // its surface destroyed.
        liveVideoView.stopVideoPage(mLastCameraSelected);
    }

    @Override
    public void onPause() {
        LiveVideoView view = getView();

        if(view == null) {
            return;
        }

        // Full-duplex state is reset while the page is still running, so the UI flag and audio
        // routing are restored before the page stops.
        resetFullDuplexState();

        view.stopVideoPage(mLastCameraSelected);
    }

    @Override
    public void onViewDetachedFromWindow() {
        LiveVideoView video = getView();

        if(video == null) {
            return;
        }

        video.stopVideoPage(mLastCameraSelected);
    }

    @Override
    public void showNoStreamingPermissionsText(LiveVideoView view) {
        view.showNoStreamingPermissionsText(mLastCameraSelected);
    }

    @Override
    public void onStop() {
        // Only posts the ended UI; no player is stopped here.
        updateUiStreamEnded(false);
    }

    @Override
    public void onDestroy() {
        // Detaching first makes the ended-UI runnables posted by resetStream find no view, so they
        // clear the flags without touching the screen.
        mLiveVideoView = null;
        resetStream();
    }

    protected boolean isSingleViewMode() {
        // Single-view mode gates two-way audio, full duplex, record-now, pan/tilt and enhanced
        // mode in the helpers below.
        return mLiveVideoPresenterListener.isSingleViewMode();
    }

    private boolean isCameraNotNullAndSingleViewMode() {
        return getSelectedCamera() != null && isSingleViewMode();
    }

    private boolean supportsTwoWayAudio() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().supportsTwoWayAudio();
    }

    private boolean supportsFullDuplex() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().supportsFullDuplex();
    }

    private boolean isNestCamera() {
        return mLastCameraSelected != null && mLastCameraSelected.isNestCamera();
    }

    private boolean supportsWebRTC() {
        // WebRTC is used only for Nest cameras that also report WebRTC support; other Nest cameras
        // fall through to RTSP or MJPEG in startVideoStream.
        return mLastCameraSelected != null && mLastCameraSelected.isNestCamera() && mLastCameraSelected.supportsWebRTC();
    }

    private boolean supportsRecordNow() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().getSupportsRecordNow();
    }

    private boolean supportsPanTilt() {
        return isCameraNotNullAndSingleViewMode() && getSelectedCamera().getSupportsPanTilt();
    }

    private boolean supportsEnhancedMode() {
        return getSelectedCamera() != null && isSingleViewMode() && getSelectedCamera().supportsEnhancedMode();
    }

    /**
     * @param streamSource Non-null only during stream hand off, otherwise null.
     * @param ignoreAudioPermissions true if streaming with audio should always be allowed, false otherwise.
     */
    protected void startVideoStream(CameraMemberModel camera, StreamSource streamSource, boolean ignoreAudioPermissions) {
        LiveVideoView liveVideoView = getView();

        // With no attached view nothing is started, and mLastCameraSelected keeps its old value.
        if(liveVideoView == null) {
            return;
        }

        // Without streaming permission the permission text replaces the stream, and the camera is
        // not stored.
        if(!hasStreamingPermission()) {
            liveVideoView.showNoStreamingPermissionsText(camera);
            return;
        }

        // The camera is stored before the sign-in check so onGoogleSignInActivityResult can
        // restart with mLastCameraSelected.
        mLastCameraSelected = camera;

        // Nest cameras need a Google sign-in first; after the sign-in activity returns,
        // onGoogleSignInActivityResult calls startVideoStream again.
        if(getSelectedCamera().isNestCamera() && !mAlarmApplication.getGoogleSignInManager().isSignedIntoGoogleAccount()) {
            mLiveVideoPresenterListener.startGoogleSignInActivity(getSelectedCamera());
            return;
        }

        // Player choice runs in a fixed order: WebRTC, then RTSP, then MJPEG. A Nest camera that
        // supports WebRTC and RTSP streams over WebRTC.
        if(supportsWebRTC()) {
            // During hand-off the running source is loaded into the player, so the later
            // surface-created callback can take the hand-off branch instead of opening a new
            // connection.
            if (streamSource != null) {
                mWebRTCStream.init(streamSource);
            }
            // mCurrentStream is set before a possible early return, so microphonePermissionAllowed
            // can recreate the view against the right player.
            mCurrentStream = mWebRTCStream;

            // When a permission request goes out, the view is not created here;
            // microphonePermissionAllowed creates it once the user answers. Hand-off passes
            // ignoreAudioPermissions as true, so it never stops here.
            if (requestMicrophonePermissionIfSupported(ignoreAudioPermissions)) {
                return;
            }

        } else if(camera.supportsRtspStreaming()) {
            if (streamSource != null) {
                mRtspStream.init(streamSource);
            }
            mCurrentStream = mRtspStream;

            if (requestMicrophonePermissionIfSupported(ignoreAudioPermissions)) {
                return;
            }
        } else if(camera.supportsMJpegStreaming()) {
            if (streamSource != null) {
                mMjpegStream.init(streamSource);
            }
            mCurrentStream = mMjpegStream;
        } else {
            // An unsupported camera only logs; the code still reaches createVideoView with
            // mCurrentStream unchanged.
            BaseLogger.e("Attempted to start unknown stream type started");
        }

        // Playback starts from the view's surface-created callbacks (mjpegSurfaceCreated,
        // rtspSurfaceCreated, onWebRTCSurfaceCreated), not here.
        liveVideoView.createVideoView(mLastCameraSelected, mLastCameraSelected.getStreamProtocol(), supportsEnhancedMode());
    }

    private boolean requestMicrophonePermissionIfSupported(boolean ignoreAudioPermissions) {
        //We don't need the microphone permission if there's no two-way audio (PTT/Full Duplex)
        if(!ignoreAudioPermissions && (supportsTwoWayAudio() || supportsFullDuplex())) {
            // mHasMicPermission is not consulted here, so each non-hand-off start of a two-way
            // camera in single view asks for the permission again.
            requestMicPermission();
            // True tells the caller to stop, because the stream will be rebuilt after the
            // permission result.
            return true;
        }

        return false;
    }

    private void resetStream() {
        // Each stop posts an ended-UI update, so the three calls queue three identical UI
        // refreshes.
        stopMjpegStream();
        stopRtspStream();
        stopWebRTCStream();
    }

    private void startMJpegStream() {
        BaseLogger.d("startMjpegStream");
        // A hand-off reuses the running MJPEG source: it rebinds frame callbacks to this presenter
        // and shows the connected UI without opening a new request.
        if(mMjpegStream.isStreamingDuringHandoff()) {
            BaseLogger.d("mjpeg stream handoff succeeded "  + mLastCameraSelected);
            mMjpegStream.setIsBeingHandedOff(false);

            mMjpegStream.bindListener(this);
            // MJPEG has no stream endpoint value, so the connection type is shown through
            // onStateConnected and updateUiStreamConnected gets null.
            onStateConnected(mMjpegStream.getConnectionType());
            updateUiStreamConnected(null, true);
        } else {
            BaseLogger.d("initializing mjpeg stream " + mLastCameraSelected);

            // For a fresh MJPEG stream the listener picks the frame resolution; only the
            // direct-stream requester receives it.
            int videoFrameUrlResolution = mLiveVideoPresenterListener.determineResolutionForAutoMode();
            MjpegStream mjpegStream = createVideoStreamer(mAlarmApplication.getSelectedCustomerId(), mLastCameraSelected, videoFrameUrlResolution);
            mMjpegStream.init(mjpegStream);
            mMjpegStream.play();
        }
    }

    private MjpegStream createVideoStreamer(int customerId, CameraMemberModel cameraModel, int videoFrameUrlResolution) {
        // Cameras with direct-streaming permission get a DirectStreamRequester with the session's
        // resolution list; otherwise a FrameRequester is used, which takes no resolution.
        if(hasDirectStreamingPermissions()) {
            String videoResolutions = mAlarmApplication.getSessionInfoAdapter().getVideoResolutions();
            final int directStreamBitRate = -1;
            return new DirectStreamRequester(mAlarmApplication, this, new LocalMjpegStreamLogger(), customerId, cameraModel, directStreamBitRate, videoResolutions, videoFrameUrlResolution);
        } else {
            return new FrameRequester(mAlarmApplication, this, cameraModel, customerId);
        }
    }

    //    //////////////////////////////////////////////
//     ////////////Video Fragment Listeners////////////
//     //////////////////////////////////////////////

    @Override
    public void retryClicked(CameraMemberModel cameraModel) {
        // Retry follows the same path as the play button.
        playVideoButtonClicked(cameraModel);
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream(CameraMemberModel cameraModel) {
        // The camera argument is ignored; the queue always comes from this presenter's single
        // MJPEG player.
        return mMjpegStream.getVideoFrameStream();
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant(CameraMemberModel cameraModel) {
        // Touches matter only when the camera supports pan/tilt and center-camera and a stream is
        // live.
        return cameraSupportsPantTiltAndCenter() && isVideoStreamerStreaming();
    }

    private boolean cameraSupportsPantTiltAndCenter() {
        return mLastCameraSelected != null && supportsPanTilt() && mLastCameraSelected.getSupportsCenterCamera();
    }

    @Override
    public void playVideoButtonClicked(CameraMemberModel cameraModel) {
        playVideoButtonClicked();
    }

    private void playVideoButtonClicked() {
        BaseLogger.d("playVideoButtonClicked");
        // Without a view or a bound camera the click is ignored and the listener is not told.
        if(getView() == null || mLastCameraSelected == null) {
            return;
        }

        mLiveVideoPresenterListener.playButtonClicked();


        // A manual start has no hand-off source and honours microphone permissions, so a two-way
        // camera may prompt before streaming.
        startVideoStream(mLastCameraSelected, null, false);
    }

    @Override
    public void onGoogleSignInActivityResult(CameraMemberModel cameraModel) {
        // The camera argument is ignored; streaming resumes with the camera stored before sign-in.
        startVideoStream(mLastCameraSelected, null, false);
    }

    @Override
    public void onNestProperties(CameraMemberModel cameraModel, GetNestPropertiesResponse getNestPropertiesResponse) {
        BaseLogger.d(String.format("Received nest properties for Identifier: %s", cameraModel.toIdentifier()));

        mNestProperties = getNestPropertiesResponse;
        // The connecting UI is posted before the EGL context check, so a failure below replaces it
        // with the can't-connect UI.
        updateUiStreamConnecting();
        EglBase eglBase = getWebRTCSurfaceRenderer();
        // The EGL context comes from the attached view; with no view there is nothing to render
        // on, so connection fails at once.
        if(eglBase == null) {
            BaseLogger.e("EglBase is null in onNestProperties");
            updateUiStreamCantConnect();
            return;
        }

        //Audio is always enabled for nest cameras
        final boolean isAudioEnabled = true;

        // The presenter fills each listener and handler role of the WebRTC stream. The resulting
        // SDP offer comes back in onSDPOffer, goes to the listener as a generate request, and the
        // answer returns in onGenerateWebRTCStreamResponse.
        WebRTCStreamParameters params = new WebRTCStreamParameters(this, this, this, getWebRTCVideoSink(),
                eglBase, this, mAlarmApplication.getContext(), supportsFullDuplex(), isAudioEnabled, cameraModel.toIdentifier());
        mWebRTCStream.init(new WebRTCStream(params));
        mWebRTCStream.play();
    }

    @Override
    public void onGenerateWebRTCStreamResponse(CameraMemberModel cameraModel, String answer, String mediaSessionId) {
        // The session id is kept for later talk-back, stop and hand-off registration.
        mNestMediaSessionId = mediaSessionId;
        // Applying the server's answer completes the offer/answer exchange that onNestProperties
        // started.
        mWebRTCStream.setSDPAnswer(new SessionDescription(SessionDescription.Type.ANSWER, answer));
    }

    @Override
    public void onExtendWebRTCStreamResponse(CameraMemberModel cameraModel, String mediaSessionId) {
        mNestMediaSessionId = mediaSessionId;
    }

    @Override
    public void onNestErrorReceived(final CameraMemberModel cameraModel) {
        // Posted because the error can arrive off the main thread; the player stop and the UI
        // reset then run together on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                BaseLogger.d(String.format("Nest error received - ending stream for camera %s", cameraModel));

                mWebRTCStream.stop();

                // The restart layout goes back to button-only and the ended UI is shown with the
                // refresh icon.
                updateUiStreamEndedNoLoadingIcon();
            }
        });
    }

    //////////////////////
    //MJpeg Surface Cycle
    //////////////////////

    @Override
    public void mjpegSurfaceCreated(CameraMemberModel cameraModel) {
        BaseLogger.d("Presenter: mjpeg surface created");
        // Creating the MJPEG surface is what starts (or resumes after hand-off) MJPEG playback.
        startMJpegStream();
    }

    @Override
    public void mjpegSurfaceDestroyed(CameraMemberModel cameraModel) {
        BaseLogger.d("Presenter: mjpeg surface destroyed");
        // Losing the surface stops the player and clears both streaming flags at once.
        stopMjpegStream();
    }

    //////////////////////
    //RTSP Surface Cycle
    //////////////////////

    @Override
    public void rtspSurfaceCreated(CameraMemberModel cameraModel) {
        BaseLogger.d("Presenter: rtsp surface created");
        // Creating the RTSP surface starts the token check and then playback.
        playRtspStream();
    }

    @Override
    public void onWebRTCSurfaceDestroyed(CameraMemberModel cameraModel, SurfaceViewRenderer surfaceViewRenderer) {
        BaseLogger.d("Presenter: webrtc surface destroyed");

        // The renderer is released before the stream stops, so the stop runs with no live render
        // target.
        surfaceViewRenderer.release();

        stopWebRTCStream();
    }

    @Override
    public void onWebRTCSurfaceCreated(CameraMemberModel cameraModel) {
        // Creating the WebRTC surface resumes a handed-off stream or fetches Nest properties to
        // begin a new session.
        playWebRTCStream();
    }

    private void playWebRTCStream() {
        // On hand-off the running WebRTC player is rebound to this presenter and to this page's
        // video sink, and the connected UI is shown with controls.
        if(mWebRTCStream != null && mWebRTCStream.isStreamingDuringHandoff()) {
            mWebRTCStream.setIsBeingHandedOff(false);
            mWebRTCStream.setWebRTCStreamListener(this);
            mWebRTCStream.setStreamListener(this);
            mWebRTCStream.setPushToTalkListener(this);
            mWebRTCStream.setMainThreadHandler(this);
            mWebRTCStream.setVideoSink(getWebRTCVideoSink());
            updateUiStreamConnected(mWebRTCStream.getStreamType(), true);
        } else {
            // Without a hand-off, a new session starts once Nest properties are available.
            getPropertiesForNestCamera();
        }
    }

    // If we have the properties cached, call onNestProperties with them
    // If they are null or their auth access token has expired, call getNestProperties
    private void getPropertiesForNestCamera() {
        BaseLogger.d("getPropertiesForNestCamera");
        CameraMemberModel cameraMember = getSelectedCamera();

        // Non-Nest cameras do nothing here, so no WebRTC stream starts for them.
        if(cameraMember.isNestCamera()) {
            GetNestPropertiesResponse propertiesResponse = mAlarmApplication.getCachedResponse(GetNestPropertiesResponse.class);

            if(propertiesResponse == null || propertiesResponse.hasAccessTokenExpired()) {
                // Fresh properties are requested through the listener; its response is expected to
                // arrive back in onNestProperties.
                mLiveVideoPresenterListener.getNestProperties(cameraMember, true);
            } else {
                // Cached, unexpired properties start the session straight away.
                onNestProperties(cameraMember, propertiesResponse);
            }
        }
    }

    @Override
    public void rtspSurfaceDestroyed(CameraMemberModel cameraModel) {
        BaseLogger.d("Presenter: rtsp surface destroyed");
        // Losing the RTSP surface stops the player and posts the ended UI.
        stopRtspStream();
    }

    private VideoSink getWebRTCVideoSink() {
        LiveVideoView liveVideoView = getView();

        // With no view the sink is null and the WebRTC player is initialised without one.
        if(liveVideoView == null) {
            BaseLogger.e("LiveVideoView is null for getWebRTCVideoSink");
            return null;
        }

        return liveVideoView.getWebRTCVideoSink(getSelectedCamera());
    }

    private EglBase getWebRTCSurfaceRenderer() {
        LiveVideoView liveVideoView = getView();

        // onNestProperties treats this null as a connection failure.
        if(liveVideoView == null) {
            BaseLogger.e("LiveVideoView is null for getWebRTCSurfaceRenderer");
            return null;
        }

        return liveVideoView.getWebRTCSurfaceRenderer(getSelectedCamera());
    }

    private void playRtspStream() {
        CameraListItem cameraListItem = getSelectedCamera().getCameraListItem();

        // The RTSP session token must still be valid; an expired token goes to the listener and no
        // stream is built.
        boolean isTokenValid = VideoUtils.isTokenValid(cameraListItem.getCameraSessionTokenExpirationTimeUtc());

        if(isTokenValid) {

            SetCameraResolutionRequest request = VideoUtils.getRtspResolutionRequestForCamera(cameraListItem, mAlarmApplication.getContext(), mAlarmApplication.getSelectedCustomerId());
            boolean sendRequest = request != null;

            // Some cameras yield no resolution request; the stream then starts with its current
            // resolution.
            if(sendRequest) {
                mLiveVideoPresenterListener.doCameraResolutionRequest(request);
            }

            // The resolution request is only sent, not awaited, before the stream starts.
            initAndPlayRtspStream();
        } else {
            mLiveVideoPresenterListener.onTokenExpired();
        }
    }

      ////////////
     //RTSP Stream
    ////////////

    private void initAndPlayRtspStream() {
        BaseLogger.d("initAndPlayRtspStream");
        // On hand-off the running RTSP player is pointed at this page's surface and listener; the
        // push-to-talk listener is rebound only when two-way audio is in use.
        if(mRtspStream.isStreamingDuringHandoff()) {
            BaseLogger.d("stream handoff succeeded " + mLastCameraSelected);

            mRtspStream.setIsBeingHandedOff(false);
            mRtspStream.setOutputSurface(getSurfaceForVideoStream());
            mRtspStream.setStreamListener(this);

            if(usingTwoWayAudio()) {
                mRtspStream.setPushToTalkListener(this);
            }

            updateUiStreamConnected(mRtspStream.getStreamType(), true);
        } else {
            BaseLogger.d("initializing stream " + mLastCameraSelected);
            //mic is enabled if camera has two way audio or full duplex and user has mic permission
            boolean enableMic = (supportsFullDuplex() || supportsTwoWayAudio()) && mHasMicPermission;

            // The connecting UI is posted before the stream is built, so the spinner shows while
            // the connection opens.
            onStateConnecting();
            // Two-way or full-duplex cameras use the forced-delay two-way proxy even when the mic
            // is off.
            if(supportsTwoWayAudio() || supportsFullDuplex()) {
                //speaker volume is only needed when the mic is enabled
                float speakerVolume = enableMic ?
                        mAlarmApplication.getLocalCameraSettingsManager().getUpstreamCameraSpeakerVolume(
                                mAlarmApplication.getSelectedCustomerId(), getSelectedCamera().getCameraListItem()) : 0f;
                // Example: a full-duplex camera with the mic permission denied gives enableMic
                // false and speakerVolume 0, yet still builds two-way stream properties.
                RtspStreamProperties rtspStreamProperties = getSelectedCamera().toStreamProperties2wa(speakerVolume, enableMic, true);
                Stream stream = StreamProxyVpnForcedDelay2wa.createDirectStreamVpnForcedDelay2wa(
                        mAlarmApplication.getContext(), rtspStreamProperties, this, this, this,
                        this, new ForcedDelayStreamAnalyticsLogger());
                mRtspStream.init(stream);
            } else {
                Stream stream = StreamProxy.createDirectStream(mAlarmApplication.getContext(), getSelectedCamera().toStreamProperties(), this, this, new StreamAnalyticsLogger());
                mRtspStream.init(stream);
            }
            // play starts the connection; progress and state callbacks then arrive through the
            // StreamListener and StreamAdapter methods.
            mRtspStream.play();
        }
    }

    private void requestMicPermission() {
        LiveVideoView liveVideoView = getView();

        // Without a view there is nowhere to route the permission result, so nothing is asked.
        if(liveVideoView == null) {
            return;
        }

        // The view's own request code is passed so the result reaches this page, which then calls
        // microphonePermissionAllowed.
        mLiveVideoPresenterListener.requestRecordAudioPermission(liveVideoView, liveVideoView.getTwoWayAudioMicPermissionCode());
    }

    private void stopMjpegStream() {
        // Unlike the RTSP and WebRTC stops, this one clears both flags on the calling thread as
        // well as in the posted ended UI.
        mMjpegStream.stop();
        setVideoStreamerStreaming(false);
        setVideoStreamerConnecting(false);
        updateUiStreamEnded(false);
    }

    private void stopRtspStream() {
        // The streaming flag is cleared in the posted ended UI and in onStreamStop.
        mRtspStream.stop();
        updateUiStreamEnded(false);
    }

    private void stopWebRTCStream() {
        mWebRTCStream.stop();
        updateUiStreamEnded(false);
    }

    private void doStopWebRTCStreamRequest() {
        // Properties are re-read from the cache on every stop, replacing whatever onNestProperties
        // stored.
        mNestProperties = mAlarmApplication.getCachedResponse(GetNestPropertiesResponse.class);

        // The stop request needs a camera, unexpired properties and a session id; otherwise it is
        // only logged and no request is sent.
        if (getSelectedCamera() != null && mNestProperties != null && !mNestProperties.hasAccessTokenExpired() && !BaseStringUtils.isNullOrEmpty(mNestMediaSessionId)) {
            mLiveVideoPresenterListener.doStopWebRTCStreamRequest(getSelectedCamera(), mNestProperties, mNestMediaSessionId);
        } else {
            BaseLogger.e(String.format("Invalid state in doStopWebRTCStreamRequest, camera: %s, nestProperties: %s, mediaSessionId: %s", getSelectedCamera(), mNestProperties, mNestMediaSessionId));
        }
    }

    private boolean isVideoStreamerStreaming() {
        // Reads the atomic flag because it is written from posted runnables and read from view
        // callbacks.
        return mIsVideoStreamerStreaming.get();
    }

    private void setVideoStreamerStreaming(boolean isStreaming) {
        mIsVideoStreamerStreaming.set(isStreaming);
    }

    private boolean isVideoStreamerConnecting() {
        return mIsVideoStreamerConnecting.get();
    }

    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        // Only a change to hidden is handled; becoming visible is covered by onVideoPageDisplay
        // and the autostart path.
        if(!isVisibleToUser) {
            LiveVideoView liveVideoView = getView();
            MultipleLiveVideoView multipleLiveVideoView = mLiveVideoPresenterListener.getMultipleLiveVideoView();

            // All three must be present; the preview-image call needs the multiple-camera view as
            // an argument.
            if(liveVideoView != null && mLastCameraSelected != null && multipleLiveVideoView != null) {
                liveVideoView.detachSurfaceView();

                // A camera marked unable to connect keeps its can't-connect UI instead of showing
                // a preview.
                if(!mLastCameraSelected.isUnableToConnect()) {
                    liveVideoView.showCameraDefaultPreviewImage(mLastCameraSelected);

                    if(shouldDownloadPreviewImage()) {
                        liveVideoView.showCameraPreviewImage(mLastCameraSelected, mAlarmApplication.getUrlBuilder().getLiveVideoFrameUrl(getLiveFrameThumbnailUrlFromCacheOrCreate()), multipleLiveVideoView);
                    }
                }

                liveVideoView.hideControlButtons();
                // A hidden page releases keep-screen-on and hides its two-way audio UI, which also
                // unregisters audio focus.
                mLiveVideoPresenterListener.keepScreenOn(false);
                showTwoWayAudioUiIfSupported(liveVideoView, false, false);
            }
        }
    }

    private boolean shouldDownloadPreviewImage() {
        // Downloading a preview needs connectivity and a thumbnail URL for the bound camera.
        return mLiveVideoPresenterListener.hasConnectivity() && mLastCameraSelected.hasLiveVideoFrameThumbnailUrl();
    }

    //////////////////////////////////////////////Video Streaming Listener //////////////////////////////////////////////
    private void setVideoStreamerConnecting(boolean isStreaming) {
        mIsVideoStreamerConnecting.set(isStreaming);
    }

    @Override
    public void onStateConnecting() {
        // Stream connecting callbacks go straight to the posted connecting UI.
        updateUiStreamConnecting();
    }

    private void showControlsForCamera(LiveVideoView liveVideoView) {
        // Record-now and presets buttons appear only in single view for cameras that support them.
        liveVideoView.showLiveViewPlayer(mLastCameraSelected);

        if(supportsRecordNow()) {
            liveVideoView.showRecordNowButton();
        }

        if(supportsPanTilt()) {
            liveVideoView.showPresetsButton();
        }

        ButtonsVisibilityParams buttonsVisibilityParams = new ButtonsVisibilityParams.Builder()
                .setShowOverlayedFullScreenButton(mLiveVideoPresenterListener.showOverlayedFullScreenButton())
                .setIsFullscreen(mLiveVideoPresenterListener.isFullscreen())
                .setShowSeasonalContent(mLiveVideoPresenterListener.shouldShowSeasonalOverlay(mLastCameraSelected))
                .build();
        liveVideoView.showFullscreenAndMinimizeButtons(buttonsVisibilityParams);

        // Keep-screen-on is held while controls show for a live stream and released when it ends
        // or the page hides.
        mLiveVideoPresenterListener.keepScreenOn(true);

        // don't let the control buttons hide if the spinner is open
        MultipleLiveVideoView multipleLiveVideoView = mLiveVideoPresenterListener.getMultipleLiveVideoView();
        if(multipleLiveVideoView != null && !multipleLiveVideoView.getSpinnerIsOpenState()) {
            // With no multiple-camera view the timer is not restarted here.
            mControlVisibilityTimer.debounce(mLastCameraSelected);
        }
    }

    @Override
    public void onStateConnected(final String connectionType) {
        // Posted because connection state arrives off the main thread; the view may be gone by the
        // time it runs.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveVideoView liveVideoView = getView();

                if(liveVideoView == null) {
                    return;
                }

                liveVideoView.showStreamType(mLastCameraSelected, connectionType, true);
            }
        });
    }

    @Override
    public void onStateCantConnect() {
        // Both the state callback and onStreamFailedToConnect end in the same can't-connect UI.
        updateUiStreamCantConnect();
    }

    @Override
    public void onStateStreamEnded() {
        // A stream end reported as state takes the same path as onStreamEnd.
        updateUiStreamEndedNoLoadingIcon();
    }

    private void updateUiStreamEndedNoLoadingIcon() {
        // Restores the restart button in place of the spinner so the ended UI below shows a
        // tappable restart.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mShowProgressBarAndRestartButton.setFirstAndSecond(false, true);
            }
        });
        // The refresh icon replaces the play icon set in onBindViewHolder.
        updateUiStreamEnded(true);
    }

    private CameraMemberModel getSelectedCamera() {
        // The bound camera is the selected one; there is no separate selection state.
        return mLastCameraSelected;
    }

    @Override
    public CameraGroupModel getSelectedCameraGroup() {
        // A single camera is wrapped as a group; this needs a bound camera.
        return mLastCameraSelected.toCameraGroup();
    }

    @Override
    public void speakerButtonClicked() {
        if (usingTwoWayAudio()) {
            // The new state is the inverse of the current player's speaker state at click time.
            final boolean newSpeakerState = !mCurrentStream.isSpeakerEnabled();

            ADCAnalyticsUtilsActions.feature("Two Way Audio", "Video Stream", newSpeakerState ? "Unmute" : "Mute");
            // The toggle is applied through the debouncer rather than directly on the player.
            mSpeakerButtonDebouncer.debounce(newSpeakerState);
        }

        // Any speaker click restarts the controls timer, even when two-way audio is not in use.
        mControlVisibilityTimer.debounce(mLastCameraSelected);
    }

    @Override
    public void pttButtonPushed(boolean isPushed) {
        // The listener hears about every press and release before the player changes direction.
        mLiveVideoPresenterListener.pttButtonPushed(isPushed);

        if(isPushed) {
            ADCAnalyticsUtilsActions.feature("Two Way Audio", "Video Stream", "Hold To Talk Pressed");

            // Push-to-talk always goes through the RTSP player, not mCurrentStream: pressing
            // records the microphone, releasing returns to playback.
            mRtspStream.record();
        } else {
            ADCAnalyticsUtilsActions.feature("Two Way Audio", "Video Stream", "Hold To Talk Released");

            mRtspStream.playBack();
        }

        // Updating the flag also refreshes control visibility so the fade screen follows the
        // button.
        setIsPttPushed(isPushed);
    }

    @Override
    public void fullDuplexButtonClicked() {

        // Only full-duplex cameras in single view respond; otherwise the click does nothing.
        if (supportsFullDuplex()) {
            mIsFullDuplexOn = !mIsFullDuplexOn;

            if(isNestCamera()) {
                // Nest cameras send a talk-back request with the new state on every toggle.
                doNestTalkBackRequest(mIsFullDuplexOn);
            }
            // The event is logged before the start request so the log still sees full duplex as
            // not started. Example: first press flips the flag to true with no duplex started,
            // which logs TALK_BUTTON_PRESSED; the next press logs MUTE_BUTTON_PRESSED.
            logFullDuplexEvent();

            // Audio routing and, for non-Nest cameras, the start request are issued only until the
            // stream reports full duplex as started.
            if (!mCurrentStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.setFullDuplexAudio();
                if (!isNestCamera())
                    mLiveVideoPresenterListener.sendStartFullDuplexRequest(getSelectedCamera().getDeviceId());
            }

            // The microphone follows the toggled flag.
            mCurrentStream.setMicrophoneEnabled(mIsFullDuplexOn);

            //If we turned on full duplex and our speaker is off, then we want to turn it on.
            //  But if we turned off our microphone and we're just unmuting it and not using full duplex,
            //  then we don't want to enable the speaker when the user only wants to un-mute their microphone
            if (mIsFullDuplexOn && !mCurrentStream.isSpeakerEnabled()) {
                // Turning full duplex on also turns the speaker on if it was off; turning it off
                // leaves the speaker as it is.
                mCurrentStream.setSpeakerEnabled(true);
            }
        }
    }

    private void doNestTalkBackRequest(boolean isFullDuplexOn) {
        // Unlike the stop request, cached properties are loaded only when none are held yet.
        if(mNestProperties == null) {
            mNestProperties = mAlarmApplication.getCachedResponse(GetNestPropertiesResponse.class);
        }

        // Talk-back needs a camera, unexpired properties and a session id; otherwise it is only
        // logged at debug level.
        if (getSelectedCamera() != null && mNestProperties != null && !mNestProperties.hasAccessTokenExpired() && !BaseStringUtils.isNullOrEmpty(mNestMediaSessionId)) {
            mLiveVideoPresenterListener.doNestTalkBackRequest(isFullDuplexOn, getSelectedCamera(), mNestProperties, mNestMediaSessionId);
        } else {
            BaseLogger.d(String.format("Error in doNestTalkBackRequest Camera: %s, Nest Properties: %s, Nest mediaSessionId: %s", getSelectedCamera(), mNestProperties, mNestMediaSessionId));
        }
    }

    private void logFullDuplexEvent() {
        //if full duplex hasn't started yet and we want to turn it on, then this is the first time we've hit the
        //Talk button, unmuting it
        FullDuplexActionEnum fdae = (mCurrentStream != null && !mCurrentStream.hasFullDuplexStarted() && mIsFullDuplexOn) ?
                FullDuplexActionEnum.TALK_BUTTON_PRESSED:
                mIsFullDuplexOn ?
                        FullDuplexActionEnum.UNMUTE_BUTTON_PRESSED :
                        FullDuplexActionEnum.MUTE_BUTTON_PRESSED;

        // Example: full duplex already started and the flag now true logs UNMUTE_BUTTON_PRESSED; a
        // null current stream can never log TALK_BUTTON_PRESSED.
        mTwoWayAudioLogger.trackMicButtonPressed(fdae);
    }

    @Override
    public void microphonePermissionAllowed(boolean isAllowed) {
        // Called for both grant and denial; without a view the result is dropped and
        // mHasMicPermission is unchanged.
        LiveVideoView liveVideoView = getView();

        if(liveVideoView != null) {
            //create a new stream with the new audio config
            liveVideoView.createVideoView(mLastCameraSelected, mLastCameraSelected.getStreamProtocol(), supportsEnhancedMode());
            // initAndPlayRtspStream reads this flag to decide whether the new stream enables the
            // microphone.
            mHasMicPermission = isAllowed;
        }
    }

    @Override
    public void audioFocusChangedAudioFocusLoss() {
        // Losing audio focus mutes the speaker through the same two-way-audio check as a button
        // press.
        muteSpeakerIfUsingTwoWayAudio();
    }

    @Override
    public void onFirstMjpegFrameConsumed(CameraMemberModel cameraModel) {
        // MJPEG counts as connected only once its first frame is consumed, and it shows no
        // stream-type label.
        updateUiStreamConnected(null, true);
    }

    @Override
    public void setSpeakerEnabled(boolean enabled) {
        // Ignored unless a two-way-capable camera in single view has a WebRTC or RTSP player.
        if (usingTwoWayAudio()) {
            mCurrentStream.setSpeakerEnabled(enabled);
        }
    }

    private void muteSpeakerIfUsingTwoWayAudio() {
        setSpeakerEnabled(false);
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        // Assumes an attached view; the surface is looked up per camera.
        return getView().getRtspSurface(mLastCameraSelected);
    }

    ///////////////
    ///////Stream Adapter
    //////////
    @Override
    public void onStreamStart(StreamSource stream) {
        // Controls show on start only for WebRTC-capable cameras; RTSP streams show them from
        // onStreamProgress.
        updateUiStreamConnected(stream.getStreamType(), supportsWebRTC());
    }

    @Override
    public void onStreamStop(StreamSource stream) {
        // The end-of-duplex and Nest stop requests are sent before local full-duplex state is
        // cleared.
        sendEndFullDuplexRequest();
        sendNestStopRequests();

        resetFullDuplexState();

        // Only the streaming flag is cleared here; the UI follows from the separate ended or
        // stream-end callbacks.
        setVideoStreamerStreaming(false);
    }

    private void resetFullDuplexState() {
        // Only full-duplex cameras in single view have state to reset.
        if (supportsFullDuplex()) {
            LiveVideoView liveVideoView = getView();

            if (liveVideoView != null) {
                liveVideoView.resetFullDuplexUIState();
            }
            //Reset full duplex state, since the stream is stopped, fd would be off as well.
            mIsFullDuplexOn = false;

            // Audio routing is reset only if the stream had actually started full duplex.
            if (mCurrentStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.resetAudio();
            }
        }
    }

    private void sendEndFullDuplexRequest() {
        // This checks the RTSP player rather than mCurrentStream, and Nest cameras never send this
        // request.
        if (supportsFullDuplex() && mRtspStream.hasFullDuplexStarted()) {
            //This will attempt to send an endFullDuplex request,
            // if we're using full duplex and full duplex is started.
            if (!isNestCamera())
                mLiveVideoPresenterListener.sendEndFullDuplexRequest(getSelectedCamera().getDeviceId());
        }
    }

    private void sendNestStopRequests() {
        // For Nest cameras, talk-back is switched off first (when two-way audio is in use) and
        // then the WebRTC session stop is requested.
        if(isNestCamera()) {
            if(usingTwoWayAudio()) {
                doNestTalkBackRequest(false);
            }

            doStopWebRTCStreamRequest();
        }
    }

    @Override
    public void onStreamFailedToConnect(StreamSource stream) {
        updateUiStreamCantConnect();
    }

    @Override
    public void onStreamError(StreamSource stream, GStreamerError error) {
        // Stream errors are only logged; the UI changes only through the failure and end
        // callbacks.
        BaseLogger.w(String.format(Locale.US, "onStreamError Identifier: %s Error: %s",
                stream.getIdentifier(), error.toString()));
    }

    @Override
    public void onStreamEnd(StreamSource stream) {
        updateUiStreamEndedNoLoadingIcon();
    }

    @Override
    public void onStreamProgress(StreamSource stream, long progress) {
        // Only the first progress reports (values up to 1) can show the controls, and
        // mHasShownCameraUi limits that to once per stream.
        if(progress <= 1) {
            mUiThreadHandler.post(() -> {
                if (!mHasShownCameraUi) {
                    mHasShownCameraUi = true;
                    showCameraControlsUi(false);
                }
            });
        }
    }

    @Override
    public void onStreamAspectRatioChanged(StreamSource stream, float aspectRatio) {

    }

    @Override
    public void onStreamStabilityChanged(StreamSource stream, final boolean stableEnough) {
        // The slow-connection message shows when the stream reports it is not stable enough, and
        // only while a view is attached.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    getView().showSlowConnectionMessage(mLastCameraSelected, !stableEnough);
                }
            }
        });
    }


    @Override
    public void onException(StreamSource stream, Exception exception) {
        // Exceptions from the stream are only logged.
        BaseLogger.w(exception, "Exception caught when attempting to stop stream decoder");
    }

    @Override
    public void onDidReceiveInvalidNalu(int naluValue) {
        BaseLogger.w("Received invalid Nalu value: " + naluValue);
    }

    private void updateUiStreamConnecting() {
        BaseLogger.d("updateUiStreamConnecting");

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both flags change inside the posted runnable, so they stay consistent with the
                // UI shown at the same moment.
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(true);

                if (isViewAttached()) {
                    // Connecting looks like spinner on, restart button off, controls hidden.
                    getView().showRestartLayout(mLastCameraSelected, true, false);
                    getView().hideControlButtons();
                    getView().updateCameraNameOverlay(getSelectedCamera().getCameraDescription(), mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
                }
            }
        });
    }

    private void updateUiStreamConnected(final StreamEndpointEnum streamEndpointEnum, final boolean showControls) {
        BaseLogger.d("updateUiStreamConnected");

        mUiThreadHandler.post(() -> {
            // Flags and the unable-to-connect mark change only if a view is still attached when
            // the runnable runs.
            if (isViewAttached()) {
                setVideoStreamerStreaming(true);
                setVideoStreamerConnecting(false);

                // A successful connection clears the unable-to-connect mark, so later preview and
                // visibility paths show normal previews again.
                mLastCameraSelected.setUnableToConnect(false);
                mLiveVideoPresenterListener.streamConnected(mLastCameraSelected);

                // showCameraControlsUi passes true as its hand-off argument, so two-way audio
                // keeps the player's current speaker and mic state.
                if (showControls) {
                    showCameraControlsUi(true);
                }
                if (streamEndpointEnum != null) {
                    showStreamType(mLastCameraSelected, streamEndpointEnum.toString(), true);
                }
            }
        });

    }

    private void showCameraControlsUi(boolean streamHandoff) {
        LiveVideoView liveVideoView = getView();

        // The view can detach between posting and running, so a missing view is logged, not
        // dereferenced.
        if(liveVideoView == null) {
            BaseLogger.i(String.format("LiveVideoView became detached before showing camera controls %s", streamHandoff ? "during stream hand-off" : ""));
            return;
        }

        showControlsForCamera(liveVideoView);
        // The hand-off flag decides whether speaker and mic keep the player's current state or go
        // back to defaults.
        showTwoWayAudioUiIfSupported(liveVideoView, true, streamHandoff);
        showEnhancedModeUiIfSupported(liveVideoView);
    }

    private void updateUiStreamCantConnect() {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flags are cleared even when the views are gone.
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(false);

                LiveVideoView liveVideoView = getView();
                MultipleLiveVideoView multipleLiveVideoView = mLiveVideoPresenterListener.getMultipleLiveVideoView();

                if(liveVideoView != null && multipleLiveVideoView != null) {
                    // The camera is marked only when both views exist; the mark makes
                    // getPreviewFrame and later ended updates keep this failure UI.
                    mLastCameraSelected.setUnableToConnect(true);

                    liveVideoView.showCameraDefaultPreviewImage(mLastCameraSelected);

                    // The downloaded preview goes over the default image only when the camera has
                    // a thumbnail URL; connectivity is not checked here.
                    if(mLastCameraSelected.hasLiveVideoFrameThumbnailUrl()) {
                        liveVideoView.showCameraPreviewImage(mLastCameraSelected,
                                mAlarmApplication.getUrlBuilder().getLiveVideoFrameUrl(getLiveFrameThumbnailUrlFromCacheOrCreate()),
                                multipleLiveVideoView);
                    }

                    liveVideoView.showUnableToConnect(mLastCameraSelected);
                    liveVideoView.hideControlButtons();
                }
            }
        });
    }

    private boolean shouldShowPlayAllButton() {
        //the play all button is never shown in the single camera view
        return !isSingleViewMode() && mLiveVideoPresenterListener.shouldShowPlayAllButton();
    }

    private void updateUiStreamEnded(final boolean showLoadingIcon) {
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(false);
                // Clearing this lets the next stream's first progress report show the controls
                // again.
                mHasShownCameraUi = false;

                LiveVideoView liveVideoView = getView();

                if(liveVideoView == null) {
                    return;
                }

                // Lack of permission takes precedence over every other ended UI.
                if(!hasStreamingPermission()) {
                    liveVideoView.showNoStreamingPermissionsText(mLastCameraSelected);
                    return;
                }

                // A camera marked unable to connect keeps the can't-connect UI instead of the
                // ended UI.
                if(!mLastCameraSelected.isUnableToConnect()) {

                    if(shouldShowPlayAllButton()) {
                        liveVideoView.showPlayAllButton(true); //show play all button in place of the refresh symbol UI
                    } else {
                        liveVideoView.showPlayAllButton(false);

                        // The restart layout follows the shared spinner/button pair, which
                        // updateUiStreamEndedNoLoadingIcon may have just reset.
                        liveVideoView.showRestartLayout(mLastCameraSelected,
                                mShowProgressBarAndRestartButton.getFirst(),
                                mShowProgressBarAndRestartButton.getSecond());
                    }

                    if(showLoadingIcon) {
                        // Only ends reported by the stream (showLoadingIcon true) swap in the
                        // refresh icon; stops and onStop keep the current icon.
                        liveVideoView.setRestartIcon(mLastCameraSelected, getRefreshIcon());
                    }

                    liveVideoView.hideControlButtons();
                    liveVideoView.updateCameraNameOverlay(mLastCameraSelected.getCameraDescription(), mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
                    mLiveVideoPresenterListener.keepScreenOn(false);
                    showTwoWayAudioUiIfSupported(liveVideoView, false, false);
                    // showStreamType is an empty method, so this call changes nothing on screen.
                    showStreamType(mLastCameraSelected, "", false);
                }
            }
        });
    }

    private void showTwoWayAudioUiIfSupported(LiveVideoView liveVideoView, boolean displayMicUi, boolean streamHandoff) {

        // mHasSpeaker drives the speaker view in updateCameraControlsVisibility and is true only
        // while the mic UI is shown for a two-way camera.
        mHasSpeaker = usingTwoWayAudio() && displayMicUi;

        if(!displayMicUi) {
            // Hiding the UI also unregisters audio focus through the listener.
            liveVideoView.showTwoWayAudioUi(false);
            mLiveVideoPresenterListener.unregisterAudioFocus();
        } else if(usingTwoWayAudio()) {

            updateTWAType();
            // A hand-off keeps the persisted player's speaker and mic state; a fresh stream uses
            // the default speaker setting with the mic off. Example: fresh stream with sound by
            // default gives speaker on, mic off, full duplex flag false.
            boolean speakerEnabled = streamHandoff ? mCurrentStream.isSpeakerEnabled() : mShouldPlaySoundByDefault;
            boolean micEnabled = streamHandoff && mCurrentStream.isMicrophoneEnabled();
            // A handed-off stream whose full duplex is already running needs the full-duplex audio
            // routing restored on this page.
            if(streamHandoff && mCurrentStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.setFullDuplexAudio();
            }
            // The full-duplex flag mirrors the mic so the next toggle flips from the real state.
            mIsFullDuplexOn = micEnabled;

            mCurrentStream.setSpeakerEnabled(speakerEnabled);
            mCurrentStream.setMicrophoneEnabled(micEnabled);

            // The two-way controls are shown only when the record-audio permission is held;
            // speaker and mic state are applied to the player either way.
            if(mLiveVideoPresenterListener.hasRecordAudioPermission()) {
                if(!streamHandoff) {
                    liveVideoView.showTwoWayAudioUi(true);
                } else {
                    // After hand-off the speaker and mic views follow what the stream supports,
                    // not the full two-way UI.
                    liveVideoView.showSpeakerView(mCurrentStream.supportsDownstreamAudio(), false);
                    liveVideoView.showMicrophoneView(mCurrentStream.supportsUpstreamAudio());
                }
            }
        }
    }

    private void showEnhancedModeUiIfSupported(LiveVideoView liveVideoView) {
        if(supportsEnhancedMode()) {
            // The enhance spinner is hidden whenever controls show for an enhanced-mode camera.
            liveVideoView.showEnhanceProgressBar(mLastCameraSelected, false, false);

            if (mLastCameraSelected.isIsInEnhancedMode()) {
                // A camera already in enhanced mode shows the button active with the listener's
                // animation color; otherwise it shows inactive in black.
                liveVideoView.showEnhanceButton(null, true, true, mLiveVideoPresenterListener.getEnhancedModeAnimColor());
            } else {
                liveVideoView.showEnhanceButton(null, false, false, Color.BLACK);
            }
        }
    }

    private boolean usingTwoWayAudio() {
        // cannot use speaker or microphone UI if there is no streaming camera
        return getSelectedCamera() != null && (supportsTwoWayAudio() || supportsFullDuplex()) && (!mWebRTCStream.isNull() || !mRtspStream.isNull());
    }

    private TwoWayAudioType getTwoWayAudioType() {
        // Full duplex takes precedence: a camera that supports both gets FULL_DUPLEX.
        if (supportsFullDuplex()) {
            return TwoWayAudioType.FULL_DUPLEX;
        } else if (supportsTwoWayAudio()) {
            return TwoWayAudioType.PUSH_TO_TALK;
       } else {
            return TwoWayAudioType.NONE;
        }
    }

    public void updateTWAType() {
        LiveVideoView liveVideoView = getView();
        // With no view the type is not pushed.
        if (liveVideoView == null)
            return;

        liveVideoView.updateTwoWayAudioType(getTwoWayAudioType());

    }

    @Override
    public void onSpeakerEnabled(final boolean enabled) {
        // Posted because the speaker state is reported from the stream; the listener is told along
        // with the view.
        mUiThreadHandler.post(() -> {
            LiveVideoView liveVideoView = getView();

            if(liveVideoView == null) {
                return;
            }

            liveVideoView.showSpeakerEnabled(enabled);
            mLiveVideoPresenterListener.onSpeakerEnabled(enabled, getSelectedCamera());
        });
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        BaseLogger.d("Microphone enabled: " + enabled);

        // Unlike onSpeakerEnabled, this updates the view on the calling thread without posting.
        LiveVideoView liveVideoView = getView();

        if(liveVideoView == null) {
            return;
        }

        // The view also learns whether full duplex has started, to pick between talk and mute
        // looks.
        liveVideoView.showMicrophoneEnabled(enabled, mCurrentStream.hasFullDuplexStarted());
    }

    private void getPreviewFrame() {
        LiveVideoView liveVideoView = getView();
        MultipleLiveVideoView multipleLiveVideoView = mLiveVideoPresenterListener.getMultipleLiveVideoView();

        // All three are needed; otherwise nothing is shown.
        if(liveVideoView != null &&
                mLastCameraSelected != null && multipleLiveVideoView != null) {

            if(!hasStreamingPermission()) {
                liveVideoView.showNoStreamingPermissionsText(mLastCameraSelected);
                return;
            }

            // A camera marked unable to connect goes back to the can't-connect UI instead of a
            // preview.
            if(mLastCameraSelected.isUnableToConnect()) {
                updateUiStreamCantConnect();
                return;
            }

            // A live or connecting stream keeps its view; the preview shows only when the page is
            // idle.
            if(!isVideoStreamerConnecting() && !isVideoStreamerStreaming()) {
                liveVideoView.showCameraDefaultPreviewImage(mLastCameraSelected);

                //if we have connectivity, attempt to download the mac address preview image
                if(shouldDownloadPreviewImage()) {
                    liveVideoView.showCameraPreviewImage(mLastCameraSelected,
                            mAlarmApplication.getUrlBuilder().getLiveVideoFrameUrl(getLiveFrameThumbnailUrlFromCacheOrCreate()),
                            multipleLiveVideoView);
                }

                if(shouldShowPlayAllButton()) {
                    liveVideoView.showPlayAllButton(true);
                } else {
                    liveVideoView.showPlayAllButton(false);

                    liveVideoView.showRestartLayout(mLastCameraSelected,
                            mShowProgressBarAndRestartButton.getFirst(),
                            mShowProgressBarAndRestartButton.getSecond());
                }

                liveVideoView.hideControlButtons();
                liveVideoView.updateCameraNameOverlay(getSelectedCamera().getCameraDescription(), mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
            }
        }
    }

    // Caches the thumbnail url per mac address
    private String getLiveFrameThumbnailUrlFromCacheOrCreate() {
        // Example: rebinding camera A after camera B replaces the entry, while repeated lookups
        // for the same camera return the stored URL without reading the model again.
        if(!mMacThumbnailUrlPair.getFirst().equals(mLastCameraSelected.getMacAddress())) {
            mMacThumbnailUrlPair.setFirstAndSecond(mLastCameraSelected.getMacAddress(), mLastCameraSelected.getLiveVideoFrameThumbnailUrl());
        }

        return mMacThumbnailUrlPair.getSecond();
    }

    @Override
    public void updateRestartLayoutState(CameraMemberModel cameraModel, boolean showProgressBar, boolean showRestartButton) {
        // The view records whether the restart layout should show the spinner or the button;
        // updateUiStreamEnded and getPreviewFrame apply it later.
        mShowProgressBarAndRestartButton.setFirstAndSecond(showProgressBar, showRestartButton);
    }

    @Override
    public void onCameraSelected(CameraMemberModel camera, boolean startVideoPlaying) {
        BaseLogger.d("onCameraSelected " + camera.toString());

        // Permission text is shown for the passed camera only when a view exists; either way the
        // method returns.
        if(!hasStreamingPermission() && getView() != null) {
            getView().showNoStreamingPermissionsText(camera);
            return;
        }

        //only the last camera selected should be handling MVP callbacks
        if(mLastCameraSelected == null) {
            return;
        }

        // Only the presenter already bound to this camera reacts; a pending hand-off takes
        // priority over autostart.
        if(mLastCameraSelected.equals(camera)) {
            if(reinitIfHandingOffStream(camera)) {
                return;
            }

            if (startVideoPlaying) {
                autostartVideoPage();
            }
        }
    }

    private boolean reinitIfHandingOffStream(CameraMemberModel camera) {
        // Unregistering removes the persisted player from the listener, so a hand-off can be taken
        // up only once.
        PersistentStreamPlayer streamPlayer = mLiveVideoPresenterListener.unregisterActiveStream(camera);
        // A player that is no longer streaming is dropped and the page starts fresh.
        if(streamPlayer != null && streamPlayer.isStreaming()) {
            // The Nest session id registered with the player is restored so talk-back and stop
            // requests keep working on this page.
            mNestMediaSessionId = mLiveVideoPresenterListener.unregisterNestMediaSessionId(streamPlayer.getIdentifier());
            // The handed-off source is loaded into the right player, and mic permissions are
            // ignored so no prompt interrupts the running stream.
            startVideoStream(mLastCameraSelected, streamPlayer.getStreamSource(), true);
            return true;
        }
        return false;
    }

    @Override
    public void onCameraGroupSelected(CameraGroupModel cameraGroup, boolean startVideoPlaying) {
        AlarmLogger.r("this class does not support camera groups");
    }

    @Override
    public void onBindViewHolder(LiveVideoView liveVideoView, CameraMemberModel camera) {
        // The view is attached before the camera is set, so the calls below can reach it.
        attachView(liveVideoView);

        mLastCameraSelected = camera;
        // Every bind resets the restart icon to play; the ended-stream path may later swap in the
        // refresh icon.
        liveVideoView.setRestartIcon(camera, getRestartIcon());

        // When a handed-off stream is waiting for this camera, only the name overlay is updated,
        // so the preview UI does not cover the stream about to resume.
        if(hasActiveStreamForCamera(camera)) {
            liveVideoView.updateCameraNameOverlay(getSelectedCamera().getCameraDescription(), mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
        } else {
            getPreviewFrame();
        }
    }

    private boolean hasActiveStreamForCamera(CameraMemberModel camera) {
        return mLiveVideoPresenterListener.getStreamHandoffHelper().hasActiveStreamForCamera(camera);
    }

    @Override
    public void onBindViewHolder(LiveVideoView liveVideoView, CameraGroupModel cameraGroup) {
        AlarmLogger.r("this class does not support camera groups");
    }

    protected int getRestartIcon() {
        return R.drawable.icn_play;
    }

    private int getRefreshIcon() {
        return R.drawable.icn_refresh;
    }

    @Override
    public boolean isSpeakerEnabled() {
        return usingTwoWayAudio() && mCurrentStream.isSpeakerEnabled();
    }

    @Override
    public void updateCameraControlsVisibility(CameraMemberModel cameraModel, boolean showControlsContainer) {
        LiveVideoView liveVideoView = getView();

        if (liveVideoView != null) {
            // The camera argument is ignored, so null is passed.
            final boolean isStreaming = isVideoStreamerStreaming(null);
            // Example: the callers below pass showControlsContainer true. While streaming and not
            // swiping, shouldHideCameraUi and showCameraFadeScreen are both true, the speaker view
            // shows only if mHasSpeaker and the speaker is off, and the overlays and item
            // decoration are hidden.
            final boolean shouldHideCameraUi = mIsVideoSwiping || mIsPttPushed || showControlsContainer;
            final boolean showCameraFadeScreen = isStreaming && (mIsPttPushed || showControlsContainer);
            final boolean isTalkBackModeEnabled = mLiveVideoPresenterListener.isTalkBackModeEnabled();
            // The speaker view stays visible while the camera UI is shown or while muted; the
            // second argument holds it still during a swipe.
            liveVideoView.showSpeakerView(mHasSpeaker && (!shouldHideCameraUi || !isSpeakerEnabled()), !mIsVideoSwiping);

            // In talk-back mode a faded screen leaves the overlays as they are; otherwise they
            // follow the fade state.
            if (!isTalkBackModeEnabled || !showCameraFadeScreen) {
                mLiveVideoPresenterListener.showGeneralOverlay(!showCameraFadeScreen);
                liveVideoView.showGeneralOverlay(!showCameraFadeScreen, mLiveVideoPresenterListener.shouldDisplayCameraNameOverlay());
            }

            final boolean showControlsFaded = showControlsContainer && isStreaming;
            // In talk-back mode the faded controls container is left unchanged.
            if (!isTalkBackModeEnabled || !showControlsFaded) {
                liveVideoView.showCameraControlsContainer(showControlsFaded, isStreaming && shouldHideCameraUi);
            }

            // Item decoration is not changed mid-swipe.
            if (!mIsVideoSwiping) {
                mLiveVideoPresenterListener.showItemDecoration(!showCameraFadeScreen);
            }
        }
    }

    @Override
    public boolean isVideoStreamerStreaming(CameraMemberModel cameraModel) {
        // The camera argument is ignored; there is one streaming flag per presenter.
        return isVideoStreamerStreaming();
    }

    @Override
    public void playAllButtonClicked() {
        AlarmLogger.r("this class does not handle this event: playAllButtonClicked");
    }

    @Override
    public void restartStream() {
        // Restarting uses the same checks and start path as the play button.
        playVideoButtonClicked();
    }

    @Override
    public void registerActiveStream(StreamHandoffHelper streamHandoffHelper) {
        FullDuplexStreamListener fullDuplexStreamListener = null;

        //If Full duplex is on, Send EndFullDuplex request
        if (supportsFullDuplex()) {
            // Full-duplex audio routing is reset before the stream leaves this page.
            if(mCurrentStream.hasFullDuplexStarted()) {
                mLiveVideoPresenterListener.resetAudio();
            }

            // Non-Nest full-duplex cameras get an end-full-duplex request, wrapped in a listener
            // that goes to persist along with the player.
            if (!isNestCamera()) {
                EndFullDuplexRequest request = new EndFullDuplexRequest(mAlarmApplication.getSelectedCustomerId(), getSelectedCamera().getDeviceId());
                request.setListener(new BaseModelRequestListener<>(request, mAlarmApplication));
                fullDuplexStreamListener = new FullDuplexStreamListener(mAlarmApplication, request);
            }
        }

        // persist produces the player the next page will take up through the hand-off helper.
        PersistentStreamPlayer streamPlayer = mCurrentStream.persist(mAlarmApplication.getContext(), fullDuplexStreamListener);

        //for nest cameras, the stream ids must be registered as well
        registerMediaSessionIdForNestCamera(streamHandoffHelper, streamPlayer);

        streamHandoffHelper.registerActiveStream(streamPlayer);
    }

    private void registerMediaSessionIdForNestCamera(StreamHandoffHelper streamHandoffHelper, PersistentStreamPlayer streamPlayer) {
        // The session id is keyed by the persisted player, so it can be registered only after
        // persist returns.
        if(isNestCamera() && !BaseStringUtils.isNullOrEmpty(mNestMediaSessionId)) {
            streamHandoffHelper.registerNestMediaSessionId(streamPlayer, mNestMediaSessionId);
        }
    }

    @Override
    public void onPageSnappedFromStreamHandoff() {
        // Re-takes a handed-off stream for the bound camera when the page snaps into place.
        if(mLastCameraSelected != null) {
            reinitIfHandingOffStream(mLastCameraSelected);
        }
    }

    @Override
    public void onScaleChanged(CameraMemberModel cameraModel, boolean isZooming) {
        mIsVideoZooming = isZooming;
        // Every zoom change refreshes control visibility as if the controls container were
        // requested.
        updateCameraControlsVisibility(mLastCameraSelected, true);
    }

    @Override
    public boolean isZooming() {
        return mIsVideoZooming;
    }

    @Override
    public void onVideoPageSwipe(boolean isMoving) {
        // Swiping holds the speaker view still and leaves item decoration as it is in
        // updateCameraControlsVisibility.
        mIsVideoSwiping = isMoving;
        updateCameraControlsVisibility(mLastCameraSelected, true);
    }

    @Override
    public void onVideoPageDisplay() {
        // Showing a page refreshes its idle preview; a live or connecting stream is left alone.
        getPreviewFrame();
    }

    private void setIsPttPushed(boolean pushed) {
        mIsPttPushed = pushed;
        updateCameraControlsVisibility(mLastCameraSelected, true);
    }

    /**
     * A single runnable is reused so autostartVideoPage can cancel a pending start with
     * removeCallbacks.
     */
    private Runnable mStartAutomaticallyRunnable = new Runnable() {
        @Override
        public void run() {
            startVideoStream(mLastCameraSelected, null, false);
        }
    };

    protected void autostartVideoPage() {
        // Calling again before the delay passes replaces the pending start instead of adding a
        // second one.
        mUiThreadHandler.removeCallbacks(mStartAutomaticallyRunnable);

        long delay = 0;
        if(mLiveVideoPresenterListener.getNumberOfCameras() > 2) {
            delay = 500; //add a half second delay before autostarting the video streams when more than 2 cameras are shown
        }
        // Example: with three cameras on screen the start runs after 500 ms; with one or two it is
        // posted with no delay.
        mUiThreadHandler.postDelayed(mStartAutomaticallyRunnable, delay);
    }

    @Override
    public void cancelHideControls() {
        mControlVisibilityTimer.cancel();
    }

    @Override
    public void onLongPressed(CameraMemberModel cameraModel, int x, int y) {
        mLiveVideoPresenterListener.onLongPressed(mLastCameraSelected, x, y);
    }

    @Override
    public void onSingleTap(LiveVideoView view, CameraMemberModel cameraModel) {
        // Single taps toggle the grid view only with the mobile camera groups permission.
        if(mLiveVideoPresenterListener.hasMobileCameraGroupsPermission()) {
            gridViewToggleButtonClicked(cameraModel);
        }
    }

    @Override
    public void enhanceButtonClicked(LiveVideoView liveVideoView) {
        CameraMemberModel camera = getSelectedCamera();
        String macAddress = camera.getMacAddress();

        // The enhance spinner shows while the request runs; this needs a bound camera.
        liveVideoView.showEnhanceProgressBar(camera, true, true);
        if (camera.isIsInEnhancedMode()) {
            mLiveVideoPresenterListener.doUnenhanceCameraRequest(macAddress, camera.getDeviceId());
        } else {
            // Enhancing first asks the view for its enhanced-mode surface, then sends the last
            // stored center and zoom with the request.
            liveVideoView.createEnhancedModeSurface(camera);
            mLiveVideoPresenterListener.doEnhanceCameraRequest(macAddress, camera.getDeviceId(), getEnhancedModeParams());
        }
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView liveVideoView, CameraMemberModel cameraModel, float centerX, float centerY, float zoomFactor) {
        // Zoom changes are ignored unless the camera supports enhanced mode in single view.
        if(!supportsEnhancedMode()) {
            return;
        }

        // While enhanced mode is active the stored parameters are left unchanged.
        if(getSelectedCamera().isIsInEnhancedMode()) {
            return;
        }

        setEnhancedModeParams(centerX, centerY, zoomFactor);
        //The eased zoom must exceed the camera's enhanced mode threshold to show the enhance button
        float zoom = (float) (Math.pow(zoomFactor, 2) / Math.pow(5f, 2)) + 1;
        // Example: zoomFactor 5 gives 25/25 + 1 = 2 and zoomFactor 10 gives 5, and each is
        // compared with the camera's threshold; zoomFactor 0 gives 1.
        boolean showEnhanceButton = zoom > getSelectedCamera().getEnhancedModeZoomThreshold();

        liveVideoView.showEnhanceButton(getSelectedCamera(), showEnhanceButton, false, Color.BLACK);
    }

    private void setEnhancedModeParams(float centerX, float centerY, float zoomFactor) {
        mEnhancedModeParams.setValues(centerX, centerY, zoomFactor);
    }

    private FloatTriplet getEnhancedModeParams() {
        return mEnhancedModeParams;
    }

    @Override
    public void onTroubleshootClicked(CameraMemberModel cameraModel) {
        mLiveVideoPresenterListener.onTroubleshootClicked(mLastCameraSelected);
    }

    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView view, CameraMemberModel cameraModel) {
        // Only a running RTSP stream is redirected to the enhanced surface; MJPEG and WebRTC
        // streams are not.
        if(mRtspStream.isStreaming()) {
            //Assigning the output surface of the currently running rtsp stream.
            mRtspStream.setOutputSurface(view.getEnhancedModeSurface(mLastCameraSelected));
        }
    }

    @Override
    public void fullscreenButtonClicked() {
        // The stream is registered for hand-off before the listener opens fullscreen, so the new
        // page can take it up.
        registerActiveStream(mLiveVideoPresenterListener.getStreamHandoffHelper());
        mLiveVideoPresenterListener.fullscreenButtonClicked(mLastCameraSelected);
    }

    @Override
    public void recordNowButtonClicked() {
        mLiveVideoPresenterListener.recordNowButtonClicked(mLastCameraSelected);
    }

    @Override
    public void presetsButtonClicked() {
        mLiveVideoPresenterListener.presetsButtonClicked(mLastCameraSelected);
    }

    @Override
    public void gridViewToggleButtonClicked(CameraMemberModel cameraModel) {
        mLiveVideoPresenterListener.gridViewToggleButtonClicked(cameraModel);
    }

    @Override
    public void seasonalButtonClicked() {
        LiveVideoView liveVideoView = getView();

        // Without a view no seasonal data request is sent.
        if(liveVideoView != null) {
            CameraMemberModel camera = getSelectedCamera();
            String macAddress = camera.getMacAddress();

            // The loading state shows before the request is sent; the request is made for the
            // bound camera.
            liveVideoView.updateSeasonalDataLoading(true);

            mLiveVideoPresenterListener.doSeasonalOverlayDataRequest(macAddress, camera.getDeviceId());
        }
    }

    @Override
    public boolean viewSupportsTwoWayAudio() {
        return mLiveVideoPresenterListener.viewSupportsTwoWayAudio();
    }

    @Override
    public boolean hasExternalTalkButton() {
        return mLiveVideoPresenterListener.hasExternalTalkButton();
    }

    @Override
    public void showExternalTalkButton(LiveVideoView liveVideoView, boolean show, TwoWayAudioType twoWayAudioType) {
        mLiveVideoPresenterListener.showExternalTalkButton(liveVideoView, show, twoWayAudioType);
    }

    @Override
    public void onTalkButtonPushed(boolean pushed) {
        TwoWayAudioType twoWayAudioType = getTwoWayAudioType();
        // Push-to-talk forwards both press and release; full duplex toggles on press only; cameras
        // with neither ignore the button.
        switch(twoWayAudioType) {
            case PUSH_TO_TALK:
                pttButtonPushed(pushed);
                break;
            case FULL_DUPLEX:
                if (pushed) {
                    fullDuplexButtonClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void attachView(LiveVideoView view) {
        mLiveVideoView = view;
    }

    @Override
    public void detachView() {
        mLiveVideoView = null;
    }

    private boolean isViewAttached() {
        return mLiveVideoView != null;
    }

    public LiveVideoView getView() {
        if(isViewAttached()) {
            // Returns the attached view, or null once detachView or onDestroy has run.
            return mLiveVideoView;
        }

        return null;
    }

    protected boolean hasStreamingPermission() {
        // Streaming permission is held by the listener and checked again on every start, preview
        // and ended update.
        return mLiveVideoPresenterListener.hasStreamingPermission();
    }

    private boolean hasDirectStreamingPermissions() {
        return mLiveVideoPresenterListener.hasDirectStreamingPermissions();
    }

    // WebRTCStreamListener Methods
    @Override
    public void onSDPOffer(SessionDescription sdp) {
        // The offer goes out with the Nest properties stored by onNestProperties; the answer comes
        // back in onGenerateWebRTCStreamResponse.
        mLiveVideoPresenterListener.doGenerateWebRTCStreamRequest(getSelectedCamera(), mNestProperties, sdp.description);
    }

    /*
     * MainThreadHandler Interface Implementation
     */

    @Override
    public void postDelayed(Runnable r, int delay) {
        // Delayed work from the streams goes through the same UI-thread handler as the presenter's
        // own posts.
        mUiThreadHandler.postDelayed(r, delay);
    }

    @Override
    public void post(Runnable r) {
        // Immediate work from the streams is queued on the same UI-thread handler.
        mUiThreadHandler.post(r);
    }

    // No-op
    private void showStreamType(CameraMemberModel cameraMember, String streamType, boolean showControls) {}
}
