package com.lorvirio.alarmmobile.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.doorbell.client.DoorbellItemsClient;
import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenter;
import com.lorvirio.alarmmobile.android.feature.doorbell.presenter.DoorbellItemsPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.doorbell.view.DoorbellItemsView;
import com.lorvirio.alarmmobile.android.feature.intercom.permissions.IntercomWritePermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.intercom.utils.IntercomAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.FullDuplexActionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.util.ResolutionCapabilitiesHelper;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.TwoWayAudioAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.doorbell.ui.PushTalkImageButton;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.ICameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.model.IntercomCameraMemberModel;
import com.lorvirio.alarmmobile.android.feature.video.live.util.ForcedDelayStreamAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.live.view.EglBaseWrapper;
import com.lorvirio.alarmmobile.android.feature.video.live.view.WebRTCSurfaceImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.view.WebRTCSurfaceListener;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClient;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestApiClientImpl;
import com.lorvirio.alarmmobile.android.feature.video.sdm.NestStreamApiClientListener;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndLiveStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetLiveVideoStreamRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.StartFullDuplexRequest;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.VideoStreamEndpoint;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.DialogFactoryKt;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.collection.ResTuple;
import com.lorvirio.alarmmobile.android.videostreamer.AudioServiceProvider;
import com.lorvirio.alarmmobile.android.videostreamer.GStreamerError;
import com.lorvirio.alarmmobile.android.videostreamer.Identifier;
import com.lorvirio.alarmmobile.android.videostreamer.LocalIpFinder;
import com.lorvirio.alarmmobile.android.videostreamer.MainThreadHandler;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.RtspStreamProperties;
import com.lorvirio.alarmmobile.android.videostreamer.SIPStreamDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAudioManager;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxyVpnForcedDelay2wa;
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStream;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamParameters;
import com.lorvirio.alarmmobile.android.videostreamer.webrtc.stream.WebRTCStreamSource;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.lorvirio.alarmmobile.android.view.ToggleableFab;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.view.RtlImageView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sectoralarm.sectoradc.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.EglBase;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * The activity is its own listener for almost every collaborator: streams report through
 * StreamListener and WebRTCStreamListener, surfaces through SurfaceListener and
 * WebRTCSurfaceListener, web responses through ModelDelegate, dialogs through DialogListener and
 * the Nest client through NestStreamApiClientListener. Stream callbacks that touch views or
 * mStream wrap that work in runOnUiThread, so they can be called from any thread. The presenter
 * owns item state for the associated devices and drives the item buttons through the
 * DoorbellItemsView methods.
 */
public class DoorbellStreamActivity extends AlarmMvpFragmentActivity<DoorbellItemsClient, DoorbellItemsView, DoorbellItemsPresenter> implements DoorbellItemsView, ModelDelegate, DialogListener, StreamAdapter, StreamListener, SynchronousSurfaceView.SurfaceListener, AudioManager.OnAudioFocusChangeListener, MainThreadHandler, PushToTalkListener, PushTalkImageButton.PushTalkButtonListener, WebRTCStreamListener, WebRTCSurfaceListener, NestStreamApiClientListener {

    /**
     * Intent extra and bundle keys. The DIALOG_FOR_*, SELECTED_* and BUZZ_OPEN_PARTITION keys
     * travel in dialog argument bundles and come back through onDialogFinished; EXTRA_KEY_ARGS and
     * EXTRA_KEY_SELECTED_ITEM_IDS are read from the dialog result intent.
     */
    private static final String EXTRA_CALL_GUID = "EXTRA_CALL_GUID";
    private static final String DEVICE_ID = "DEVICE_ID";
    private static final String EVENT_SOURCE = "EVENT_SOURCE";
    private static final String LIVE_VIDEO_DEVICE = "LIVE_VIDEO_DEVICE";
    private static final String ARG_STREAM_REQUEST_TIME_STAMP = "ARG_STREAM_REQUEST_TIME_STAMP";
    private static final String SHOULD_SKIP_GOOGLE_SIGN_IN = "SHOULD_SKIP_GOOGLE_SIGN_IN";
    private static final String DIALOG_FOR_PARTITIONS = "DIALOG_FOR_PARTITIONS";
    private static final String DIALOG_FOR_READERS = "DIALOG_FOR_READERS";
    private static final String DIALOG_FOR_LIGHTS = "DIALOG_FOR_LIGHTS";
    private static final String DIALOG_FOR_INTERCOM_READERS = "DIALOG_FOR_INTERCOM_READERS";
    private static final String DIALOG_FOR_ARMED_SYSTEM = "DIALOG_FOR_ARMED_SYSTEM";
    private static final String SELECTED_ITEMS_TO_CONTROL = "SELECTED_ITEMS_TO_CONTROL";
    private static final String SELECTED_ITEM_TYPE = "SELECTED_ITEM_TYPE";
    private static final String BUZZ_OPEN_PARTITION = "BUZZ_OPEN_PARTITION";
    private static final String EXTRA_KEY_ARGS = "extra_args";
    private static final String EXTRA_KEY_SELECTED_ITEM_IDS = "selected_item_ids";

    /**
     * Request codes for sign-in, permission and dialog results. onActivityResult,
     * onRequestPermissionsResult and onDialogFinished branch on them, so codes that share one of
     * these callbacks must stay distinct.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 777;
    private static final int RECORD_AUDIO_REQUEST_CODE = 109;
    private static final int LOCKS_DIALOG_REQUEST_CODE = 1;
    private static final int LIGHT_DIALOG_REQUEST_CODE = 2;
    private static final int READER_DIALOG_REQUEST_CODE = 3;
    private static final int GARAGE_DOOR_DIALOG_REQUEST_CODE = 4;
    private static final int INTERCOM_READER_DIALOG_REQUEST_CODE = 5;
    private static final int PARTITIONS_DIALOG_REQUEST_CODE = 201;
    private static final int ARMING_DISARM_MULTIPLE_DIALOG_REQUEST_CODE = 202;

    // Device type values used by the item buttons
    private static final int DEVICE_TYPE_ARMING = 18;
    private static final int DEVICE_TYPE_DOORBELL = 20;
    private static final int DEVICE_TYPE_LOCK = 21;
    private static final int DEVICE_TYPE_LIGHT = 28;
    private static final int DEVICE_TYPE_GARAGE_DOOR = 36;
    private static final int DEVICE_TYPE_READER = 73;
    private static final int DEVICE_TYPE_INTERCOM = 108;

    /**
     * Holds the video surface and receives the gesture detectors; createWebRTCSurface swaps its
     * content for the WebRTC renderer.
     */
    private VideoPlayerContainer mDoorbellVideoContainer;
    private Button mRetryButton;
    private Button mTroubleshootButton;
    private PushTalkImageButton mTalkButton;
    private FloatingActionButton mEndCallButton;
    private ToggleableFab mSystemButton;
    private ImageButton mRefreshButton;
    /**
     * Set in onStreamStart and never cleared; showButtons and closeToggleableFabIfNeeded do
     * nothing until a stream has started once.
     */
    private boolean mHasVideoPlayed;
    /**
     * Stays -1 when the launching intent carried no DEVICE_ID; attemptStreamSetup then treats the
     * doorbell as unknown and finishes.
     */
    private int mDeviceId;
    private String mCallGuid;
    private LocalIpFinder mLocalIpFinder;
    /**
     * Filled by findLocalIp before the endpoint request goes out; only the SRTP branch of
     * startStreamFromGetLiveVideoStreamResponse reads it.
     */
    private String mLocalIp;
    /**
     * The running stream, or null. The RTSP, SRTP and SIP creation paths only build a stream when
     * this is null, and the stop, end and failure callbacks reset it to null on the UI thread so a
     * refresh can build a fresh one.
     */
    private StreamSource mStream;
    private TextView mStreamTypeDebug;
    private LinearLayout mErrorLayout;
    private TextView mErrorText;
    /**
     * Countdown gate for starting the stream, created at 2 in onCreate. surfaceCreated and the
     * arrival of a usable target or endpoint each decrement it via startStreamIfSetup, and only
     * the decrement that reaches 0 starts the stream. Surface loss, stream end and connect failure
     * increment it, so after an end the count goes 0 to 1 and one more readiness event, the
     * refreshed response, brings it back to 0.
     */
    private AtomicInteger mIsSetup;
    private ImageView mMicImage;
    private TextView mEndCallText;
    private TextView mSystemText;
    private TextView mTalkText;
    private View mSystemStatusView;
    private LinearLayout mSpeakerMuteButton;
    private ArmingStateItemResourcesCollection mArmingStateItemRes;
    /**
     * Pairs the camera model being called with its endpoint response. The value stays null for
     * camera-list streams and is filled by handleGetStreamEndpointResponse for web-service
     * endpoints; for intercom calls the key is IntercomCameraMemberModel.INSTANCE.
     */
    private AbstractMap.SimpleEntry<ICameraMemberModel, GetLiveVideoStreamResponse> mTargetDoorbell;
    private StreamAudioManager mStreamAudioManager;
    /**
     * Makes the end request, stream stop and finish() in sendEndCall happen at most once, although
     * onStop, surface destruction, the end-call button and a failed sign-in can all reach it.
     */
    private boolean mEndStreamRequestSent = false;
    private LinearLayout mVerticalButtonLayout;
    private LinearLayout mHorizontalButtonLayout;
    /**
     * The application, used as the main-thread handler behind post and postDelayed.
     */
    private MVPHandler mUiThreadHandler;
    /**
     * Whether the call controls should reappear after a rotation; hideButtons clears it when the
     * error layout shows and onStreamStart sets it again.
     */
    private boolean mShowButtons = true;
    private SynchronousSurfaceView mVideoView;
    private WebRTCSurfaceImpl mWebRTCVideoView;
    private SeekBar mDebugVolumeSeekbar;
    private TextView mDebugMicVolumeValue;
    private LinearLayout mDebugMicVolumeSliderLayout;
    /**
     * Loading spinner, first placed inside mVideoView and moved into the WebRTC renderer by
     * createWebRTCSurface; hidden once a stream starts or an error shows.
     */
    private ProgressBar mSpinner;
    private View mAccessControlDoorsButton;
    private View mLightsButton;
    private View mLocksButton;
    private View mArmingButton;
    private View mGarageDoorsButton;
    private View mIntercomButton;
    /**
     * Bundle holding the time of the latest stream request. timeStampsMatch rejects responses
     * whose request bundle differs, and onPause nulls this so responses landing after the screen
     * paused are dropped.
     */
    private Bundle mStreamRequestTimeStamp;
    private NestApiClient mNestApiClient;
    private static final String DOORBELL_STREAM_ACTIVITY_REQUEST_TAG = "DOORBELL_STREAM_ACTIVITY_REQUEST_TAG";
    /**
     * Session id from the latest generate-stream response; the talkback and stop requests read it
     * when they run on mExecutor.
     */
    private String mNestMediaSessionId;
    private GetNestPropertiesResponse mNestProperties;
    /**
     * True from starting Google sign-in until its result arrives; while set, sendEndCall returns
     * at once so the onStop caused by the sign-in screen does not end the call.
     */
    private boolean mGoogleSignInLaunched = false;
    /**
     * One worker thread for the blocking Nest client calls, so generate, talkback and stop
     * requests run one at a time in the order they were queued. Shut down in onDestroy.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private TwoWayAudioAnalyticsLogger mTwoWayAudioLogger;

    /**
     * Launch intent for a plain doorbell: the live video device defaults to DOORBELL and the call
     * GUID is null.
     */
    public static Intent getDoorbellStreamIntent(Context callingActivity, int deviceId, String eventSource) {
        return getDoorbellStreamIntent(callingActivity, deviceId, eventSource, LiveVideoDeviceEnum.DOORBELL.getValue(), null);
    }

    /**
     * All four extras are read later: DEVICE_ID and EXTRA_CALL_GUID in onCreate, LIVE_VIDEO_DEVICE
     * on every isIntercom check and EVENT_SOURCE when a stream start is tracked.
     */
    public static Intent getDoorbellStreamIntent(Context callingActivity, int deviceId, String eventSource, int liveVideoDevice, String callGuid) {
        Intent intent = new Intent(callingActivity, DoorbellStreamActivity.class);
        intent.putExtra(EXTRA_CALL_GUID, callGuid);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(EVENT_SOURCE, eventSource);
        intent.putExtra(LIVE_VIDEO_DEVICE, liveVideoDevice);
        return intent;
    }

    /**
     * Order matters here: mIsSetup must exist before any callback can decrement it,
     * mSpeakerMuteButton must be looked up before initButtonsForConfiguration because init() sets
     * its listener, and the surface listener is set before attemptStream queues the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNestApiClient = new NestApiClientImpl(this, getAlarmApplication());
        mLocalIpFinder = new LocalIpFinder();
        mUiThreadHandler = getAlarmApplication();
        // Keyed by class name; onDestroy clears it with the same key.
        setKeepScreenOn(getClass().getCanonicalName());

        // Two events must both happen before startStreamIfSetup lets the stream start: the surface
        // is created, and the target or endpoint is ready.
        mIsSetup = new AtomicInteger(2);

        setContentView(R.layout.doorbell_call_fragment_vertical);

        mDoorbellVideoContainer = findViewById(R.id.doorbell_video_container);

        mSpeakerMuteButton = findViewById(R.id.video_twa_mute_button);

        mVerticalButtonLayout = findViewById(R.id.vertical_orientation_buttons);
        mHorizontalButtonLayout = findViewById(R.id.horizontal_orientation_buttons);
        // Binds the button fields to the layout that matches the current orientation; later
        // references to mTalkButton, mSystemButton and the item buttons go to views inside that
        // layout.
        initButtonsForConfiguration(getResources().getConfiguration());

        mStreamTypeDebug = findViewById(R.id.doorbell_stream_type_debug);

        mErrorLayout = findViewById(R.id.stream_error_layout);
        mErrorText = findViewById(R.id.error_text);
        mRetryButton = findViewById(R.id.retry_button);
        mRefreshButton = findViewById(R.id.refresh_button);
        mTroubleshootButton = findViewById(R.id.doorbell_troubleshoot_button);

        mDeviceId = getIntent().getIntExtra(DEVICE_ID, -1);
        mCallGuid = getIntent().getStringExtra(EXTRA_CALL_GUID);

        mVideoView = findViewById(R.id.video_view);
        mVideoView.setSurfaceListener(this);

        // The spinner sits centered inside the surface view until a stream starts or an error
        // shows.
        mSpinner = new BrandedProgressBar(this);
        mVideoView.addView(mSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDebugVolumeSeekbar = findViewById(R.id.doorbell_volume_seekbar);
        mDebugMicVolumeSliderLayout = findViewById(R.id.doorbell_volume_container);
        mDebugMicVolumeValue = findViewById(R.id.doorbell_mic_volume_value);

        mArmingStateItemRes = new ArmingStateItemResourcesCollection(this);
        // Intercom calls log under the BMX category with the Call_Screen name; everything else
        // logs as Doorbell with the Two Way Audio name.
        String logCategory = isIntercom() ? "BMX" : "Doorbell";
        String logName = isIntercom() ? "Call_Screen" : "Two Way Audio";
        mTwoWayAudioLogger = new TwoWayAudioAnalyticsLogger(logCategory, logName);

        // Gestures start on the surface view; createWebRTCSurface moves them to the WebRTC
        // renderer.
        setGestureListeners(mVideoView);

        // Only kicks off the request flow; the stream itself starts later from callbacks, once
        // mIsSetup reaches 0.
        attemptStream();
        setupAudioManager();
        setupSeekBarListenerDebugOnly();
    }

    /**
     * Builds the presenter that tracks the doorbell's associated items; its intercom logger uses
     * the Call_Screen name whatever the device type.
     */
    @Override
    public DoorbellItemsPresenter createPresenter() {
        return new DoorbellItemsPresenterImpl(getAlarmApplication(), new MultiSystemAccessManager(), getAlarmApplication().getUberPollingManager(), new IntercomAnalyticsLogger("Call_Screen"));
    }

    /**
     * Attaches double-tap, pinch and pan handling for the given surface to the container. The work
     * is posted to the container so it runs on a later pass of the UI loop; createWebRTCSurface
     * calls this again so gestures act on the renderer instead of the old surface view.
     */
    private void setGestureListeners(View videoSurface) {
        mDoorbellVideoContainer.post(() -> {
            VideoDoubleTapListener videoDoubleTapListener = new VideoDoubleTapListener(videoSurface);
            mDoorbellVideoContainer.setDoubleTapListener(videoDoubleTapListener);
            VideoScaleListener videoScaleListener = new VideoScaleListener(videoSurface, mDoorbellVideoContainer, videoDoubleTapListener);
            ScaleGestureDetector scaleDetector = new ScaleGestureDetector(DoorbellStreamActivity.this, videoScaleListener);
            mDoorbellVideoContainer.setScaleGestureDetector(scaleDetector);
            VideoGestureListener videoGestureListener = new VideoGestureListener(videoSurface, mDoorbellVideoContainer, videoDoubleTapListener);
            GestureDetector gestureDetector = new GestureDetector(DoorbellStreamActivity.this, videoGestureListener);
            mDoorbellVideoContainer.setGestureDetector(gestureDetector);
        });
    }

    /**
     * Wraps the three activity calls StreamAudioManager needs in an AudioServiceProvider;
     * sendEndCall unregisters it when the call ends.
     */
    private void setupAudioManager() {
        mStreamAudioManager = new StreamAudioManager(new AudioServiceProvider() {
            @Override
            public Object getSystemService(String name) {
                return DoorbellStreamActivity.this.getSystemService(name);
            }

            @Override
            public boolean isFinishing() {
                return DoorbellStreamActivity.this.isFinishing();
            }

            @Override
            public void setVolumeControlStream(int streamType) {
                DoorbellStreamActivity.this.setVolumeControlStream(streamType);
            }
        });
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent focus loss turns the speaker off; transient losses leave it as it is.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && mStream != null) {
            mStream.setSpeakerEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ADCAnalyticsUtils.startTrackingSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * With the timestamp gone, getTimeStamp returns an empty bundle whose size of 0 never matches
     * a request bundle, so any response still in flight is ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mStreamRequestTimeStamp = null;
    }

    /**
     * Only the Google sign-in result is handled. The launched flag is cleared first so that
     * sendEndCall, reached when sign-in failed, is no longer blocked; on success the WebRTC
     * surface is built, which leads on to the Nest properties.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            mGoogleSignInLaunched = false;
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                createWebRTCSurface();
            } else {
                BaseLogger.w("Google Sign In task was not successful in onActivityResult");
                sendEndCall();
            }
        } else {
            BaseLogger.d("DoorbellStreamActivity.onActivityResult the resultCodes did not match");
        }
    }

    /**
     * Without the needed permission a toast shows and the activity finishes before any request is
     * sent.
     */
    private void attemptStream() {
        if (hasStreamingPermission()) {
            attemptStreamSetup();
        } else {
            int errorStrId = R.string.streaming_insufficient_permissions;
            showErrorMessageAndFinishActivity(errorStrId);
        }
    }

    private boolean hasStreamingPermission() {
        MultiSystemAccessManager multiSystemAccessManager = new MultiSystemAccessManager();
        // Intercom calls need write permission for the intercom; all other devices need live video
        // permission.
        return multiSystemAccessManager.hasSufficientPermissions(isIntercom() ? new IntercomWritePermissionsChecker() : new LiveVideoPermissionsChecker());
    }

    /**
     * Registers for web responses before any request is queued, so the first response reaches this
     * activity. Intercom calls skip the camera list and request a panel endpoint directly;
     * doorbells start with the camera list.
     */
    private void attemptStreamSetup() {
        if (mDeviceId != -1) {
            getAlarmApplication().addModelDelegate(this);
            if (isIntercom()) {
                attemptIntercomSetup();
            } else {
                getCameraList();
            }
        } else {
            int errorStrId = R.string.unkown_doorbell_error;
            showErrorMessageAndFinishActivity(errorStrId);
        }
    }

    /**
     * Used when no stream can be attempted at all; the activity ends instead of showing the retry
     * layout.
     */
    private void showErrorMessageAndFinishActivity(int errorStrId) {
        showToastFromBackground(getString(errorStrId));
        finish();
    }

    /**
     * Stores a one-key bundle with the request time and returns it for the request listener, whose
     * bundle handleUpdate later receives as requestParam for timeStampsMatch.
     */
    private Bundle setAndGetTimeStamp(long milliseconds) {
        mStreamRequestTimeStamp = BundleUtils.newBundle(ARG_STREAM_REQUEST_TIME_STAMP, milliseconds);
        return mStreamRequestTimeStamp;
    }

    /**
     * Never returns null: with no stored timestamp an empty bundle comes back, which fails
     * timeStampsMatch on size.
     */
    private Bundle getTimeStamp() {
        return mStreamRequestTimeStamp == null ? new Bundle() : mStreamRequestTimeStamp;
    }

    /**
     * Starts the doorbell flow by asking for the customer's camera list with the device's maximum
     * video height and width, stamped with the current time. handleGetDoorbellCameraListResponse
     * continues the flow, and each new call restamps, so an older list response is discarded.
     */
    private void getCameraList() {
        long currentTime = System.currentTimeMillis();
        AlarmApplication alarmApplication = getAlarmApplication();
        ResolutionCapabilitiesHelper resolutionCapabilitiesHelper = new ResolutionCapabilitiesHelper(alarmApplication.getContext());
        GetDoorbellCameraListRequest request = new GetDoorbellCameraListRequest(
                alarmApplication.getSelectedCustomerId(),
                resolutionCapabilitiesHelper.getMaxHeight(),
                resolutionCapabilitiesHelper.getMaxWidth()
        );
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication(), setAndGetTimeStamp(currentTime)));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    /**
     * Requests a stream endpoint for mDeviceId as doorbell or intercom panel, carrying the call
     * GUID. The caller passes the timestamp bundle of the flow it belongs to, so
     * handleGetStreamEndpointResponse accepts the answer only while no newer request has been
     * stamped.
     */
    private void getStreamEndpoint(Bundle streamRequestTimeStamp, LiveVideoDeviceEnum forDevice) {
        GetLiveVideoStreamRequest request = new GetLiveVideoStreamRequest(
                getAlarmApplication().getSelectedCustomerId(),
                mDeviceId,
                forDevice,
                mCallGuid
        );
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication(), streamRequestTimeStamp));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    /**
     * Rebinds every button field to views inside the given layout, since both orientation layouts
     * contain views with the same ids. The mic indicator starts hidden, and init() then reattaches
     * all click listeners to the new views.
     */
    private void initButtons(View buttonLayout) {
        mTalkButton = buttonLayout.findViewById(R.id.talk_button);
        mEndCallButton = buttonLayout.findViewById(R.id.end_call_button);
        mEndCallButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.button_red)));
        mSystemButton = buttonLayout.findViewById(R.id.locks_button);

        mSystemButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
        mMicImage = buttonLayout.findViewById(R.id.mic_image);
        mMicImage.setVisibility(View.GONE);
        BaseBrandingUtils.setImageViewTint(mMicImage, getResources().getColor(R.color.white));

        mEndCallText = buttonLayout.findViewById(R.id.end_call_text);
        mSystemText = buttonLayout.findViewById(R.id.locks_text);
        mTalkText = buttonLayout.findViewById(R.id.talk_text);
        mSystemStatusView = buttonLayout.findViewById(R.id.doorbell_system_status_view);

        mAccessControlDoorsButton = buttonLayout.findViewById(R.id.door_layout_button);
        mLightsButton = buttonLayout.findViewById(R.id.light_layout_button);
        mGarageDoorsButton = buttonLayout.findViewById(R.id.garage_door_layout_button);
        mLocksButton = buttonLayout.findViewById(R.id.lock_layout_button);
        mArmingButton = buttonLayout.findViewById(R.id.arming_layout_button);
        mIntercomButton = buttonLayout.findViewById(R.id.intercom_layout_button);
        init();
    }

    /**
     * Hides the call controls in the layout being left. Views are looked up by id here because the
     * fields are about to be rebound to the other layout.
     */
    private void hideButtons(View buttonLayout) {
        ImageButton talkButton = buttonLayout.findViewById(R.id.talk_button);
        FloatingActionButton endCallButton = buttonLayout.findViewById(R.id.end_call_button);
        FloatingActionButton actionsButton = buttonLayout.findViewById(R.id.locks_button);
        TextView endCallText = buttonLayout.findViewById(R.id.end_call_text);
        TextView actionsText = buttonLayout.findViewById(R.id.locks_text);
        TextView talkText = buttonLayout.findViewById(R.id.talk_text);
        View systemStatusView = buttonLayout.findViewById(R.id.doorbell_system_status_view);
        talkButton.setVisibility(View.GONE);
        endCallButton.setVisibility(View.GONE);
        actionsButton.setVisibility(View.GONE);
        endCallText.setVisibility(View.GONE);
        talkText.setVisibility(View.GONE);
        actionsText.setVisibility(View.GONE);
        systemStatusView.setVisibility(View.GONE);
    }

    private void hideButtons() {
        // Clearing the flag keeps a later rotation from bringing the controls back while the error
        // layout is showing.
        mShowButtons = false;
        mEndCallButton.setVisibility(View.GONE);
        mEndCallText.setVisibility(View.GONE);
        mTalkButton.setVisibility(View.GONE);
        mTalkText.setVisibility(View.GONE);
        mSystemButton.setVisibility(View.GONE);
        mSystemText.setVisibility(View.GONE);
        mSystemStatusView.setVisibility(View.GONE);
        mSpeakerMuteButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing until a stream has started once. The end-call button appears at once and the
     * talk button 200 ms later for a staggered reveal, and the presenter is then told through
     * onShowingCallButtons.
     */
    private void showButtons() {
        if (!mHasVideoPlayed) {
            return;
        }
        int endCallDelay = 0;
        int talkDelay = 200;

        revealViewWithAnimation(mEndCallButton, endCallDelay);
        mEndCallText.setVisibility(View.VISIBLE);

        revealViewWithAnimation(mTalkButton, talkDelay);
        mTalkText.setVisibility(View.VISIBLE);

        mSpeakerMuteButton.setVisibility(View.VISIBLE);
        getPresenter().onShowingCallButtons();
    }

    /**
     * On rotation the buttons move to the other layout, both video views go back to their default
     * layout, and the action buttons are restyled with the preview closed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initButtonsForConfiguration(newConfig);
        mVideoView.resetLayoutToDefault();
        if (mWebRTCVideoView != null) {
            mWebRTCVideoView.resetLayoutToDefault();
        }
        updateActionButtons();
    }

    /**
     * Applies the rounded card background and the chevron tint to each action button.
     */
    private void updateActionButtons() {
        // Closing the preview first also resets the system button's icon and label.
        hideSystemStatusPreview();
        // Each button gets its own drawable instance.
        Drawable background = getDrawable(R.drawable.doorbell_sec_sys_btn_bg_white_round_corners);
        // The two arrays are index-aligned: the chevron id at position i belongs to the button at
        // position i, so a new button must be added to both at the same place.
        View[] buttons = new View[]{mAccessControlDoorsButton, mLocksButton, mArmingButton, mLightsButton, mGarageDoorsButton, mIntercomButton};
        int[] chevronsIdArray = {R.id.reader_chevron_icon, R.id.lock_chevron_icon, R.id.arming_chevron_icon, R.id.light_chevron_icon, R.id.garage_chevron_icon, R.id.intercom_reader_chevron_icon};
        for (int i = 0; i < buttons.length; i++) {
            View buttonView = buttons[i];
            // A null button is skipped, as is the whole loop when the background drawable could
            // not be loaded.
            if (buttonView == null || background == null) {
                continue;
            }
            buttonView.setBackground(getDrawable(R.drawable.doorbell_sec_sys_btn_bg_white_round_corners));
            RtlImageView chevron = buttonView.findViewById(chevronsIdArray[i]);
            updateChevronColor(chevron);
        }
    }

    /**
     * Tints the chevron's drawable gray; a null chevron is ignored.
     */
    private void updateChevronColor(RtlImageView chevron) {
        if (chevron != null) {
            Drawable chevDrawable = chevron.getDrawable();
            chevDrawable.setTint(getColor(R.color.gray_100));
        }
    }

    /**
     * In landscape mVerticalButtonLayout is shown and mHorizontalButtonLayout hidden; portrait
     * does the reverse. Any other orientation value leaves both as they are.
     */
    private void initButtonsForConfiguration(@NonNull Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateButtonsLayout(mHorizontalButtonLayout, mVerticalButtonLayout);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateButtonsLayout(mVerticalButtonLayout, mHorizontalButtonLayout);
        }
    }

    /**
     * Swaps layouts in four steps: hide the old controls, rebind the fields to the new layout,
     * show the controls again if they were showing, then copy the talk button's state from the old
     * button to the new one.
     */
    private void updateButtonsLayout(LinearLayout currentButtonsLayout, LinearLayout newButtonsLayout) {
        currentButtonsLayout.setVisibility(View.GONE);
        newButtonsLayout.setVisibility(View.VISIBLE);
        hideButtons(currentButtonsLayout);
        initButtons(newButtonsLayout);
        if (mShowButtons) {
            showButtons();
        }
        passTalkButtonState(currentButtonsLayout, newButtonsLayout);
    }

    private void passTalkButtonState(View currentButtonsLayout, View newButtonsLayout) {
        PushTalkImageButton currentTalkButton = currentButtonsLayout.findViewById(R.id.talk_button);
        PushTalkImageButton newTalkButton = newButtonsLayout.findViewById(R.id.talk_button);
        newTalkButton.updateStateFromExistingButton(currentTalkButton);
    }

    /**
     * Wires listeners onto the currently bound views. It runs on every rotation, replacing earlier
     * listeners, including the one on mSpeakerMuteButton, which is looked up once in onCreate.
     */
    private void init() {
        mTalkButton.setButtonListener(this);
        mEndCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEndCall();
                String screen = isIntercom() ? "EndBMXCall" : "EndDoorbellCall";
                // The end-call event needs the target to report full-duplex support, so it is
                // skipped when the call ends before a target is known.
                if (mTargetDoorbell != null) {
                    mTwoWayAudioLogger.trackEndCallPressed(mTargetDoorbell.getKey().supportsFullDuplex(), screen);
                }
            }
        });
        mSystemButton.setOnClickListener(new ToggleableFab.ToggleClickListener() {
            @Override
            public void onOpen(View view) {
                showSystemStatusPreview();
            }

            @Override
            public void onClose(View view) {
                hideSystemStatusPreview();
            }
        });

        mSpeakerMuteButton.setOnClickListener(v -> {
            // Toggles the speaker and logs the muted state read back after the toggle.
            if (mStream != null) {
                mStream.setSpeakerEnabled(!mStream.isSpeakerEnabled());
                mTwoWayAudioLogger.trackSpeakerMuteButtonPressed(!mStream.isSpeakerEnabled());
            }
        });

        // Each item button first toggles the system button, closing the preview when it is open,
        // then asks the presenter for a chooser with its device type and request code; the
        // presenter answers through showDoorbellDialog and the choice returns in onDialogFinished.
        mLightsButton.setOnClickListener(v -> {
            mSystemButton.callOnClick();
            int itemType = DEVICE_TYPE_LIGHT;
            getPresenter().onPopupButtonClicked(itemType, LIGHT_DIALOG_REQUEST_CODE);
        });

        mAccessControlDoorsButton.setOnClickListener(v -> {
            mSystemButton.callOnClick();
            int itemType = DEVICE_TYPE_READER;
            getPresenter().onPopupButtonClicked(itemType, READER_DIALOG_REQUEST_CODE);
        });

        mGarageDoorsButton.setOnClickListener(v -> {
            mSystemButton.callOnClick();
            int itemType = DEVICE_TYPE_GARAGE_DOOR;
            getPresenter().onPopupButtonClicked(itemType, GARAGE_DOOR_DIALOG_REQUEST_CODE);
        });

        mLocksButton.setOnClickListener(v -> {
            mSystemButton.callOnClick();
            int itemType = DEVICE_TYPE_LOCK;
            getPresenter().onPopupButtonClicked(itemType, LOCKS_DIALOG_REQUEST_CODE);
        });

        mArmingButton.setOnClickListener(v -> {
            mSystemButton.callOnClick();
            int itemType = DEVICE_TYPE_ARMING;
            getPresenter().onPopupButtonClicked(itemType, PARTITIONS_DIALOG_REQUEST_CODE);
        });

        mIntercomButton.setOnClickListener(v -> {
            mSystemButton.callOnClick();
            int itemType = DEVICE_TYPE_INTERCOM;
            getPresenter().onPopupButtonClicked(itemType, INTERCOM_READER_DIALOG_REQUEST_CODE);
        });
    }

    /**
     * Picks the icon, color and text set for a device type and state. Arming uses the collection
     * built in onCreate, the others are built on each call. Unknown types log an error and return
     * null, which makeButtonText turns into the unknown string.
     */
    private ResTuple getResTupleForType(int type, int itemState) {
        if (type == DEVICE_TYPE_LIGHT) {
            return ItemResourceUtils.getDoorbellLightResources(this).getResTuple(itemState);
        }
        if (type == DEVICE_TYPE_READER) {
            return ItemResourceUtils.getReaderResources(this).getResTuple(itemState);
        }
        if (type == DEVICE_TYPE_GARAGE_DOOR) {
            return ItemResourceUtils.getGarageResources(this).getResTuple(itemState);
        }
        if (type == DEVICE_TYPE_LOCK) {
            return ItemResourceUtils.getLockResources(this).getResTuple(itemState);
        }
        if (type == DEVICE_TYPE_ARMING) {
            return mArmingStateItemRes.getResTuple(itemState);
        }
        if (type == DEVICE_TYPE_INTERCOM) {
            return ItemResourceUtils.getIntercomReaderResources(this).getResTuple(itemState);
        }
        BaseLogger.e("Failed to get Res Tuple for DeviceTypeEnum " + type);
        return null;
    }

    /**
     * Rules, checked in order: no resources gives the unknown string; a busy item shows its
     * polling text; oneItem with numItems exactly 1 shows the state text; numItems of -1 means all
     * items share one state and uses the doorbell_call_all format; any other count fills
     * doorbell_call_number_in_state, so numItems 3 gives that format with 3 and the tuple's state
     * text. The result is converted to mixed case.
     */
    private String makeButtonText(int type, int itemState, ResTuple resTuple, int numItems, boolean isBusy, boolean oneItem) {
        String buttonText;
        if (resTuple == null) {
            buttonText = getString(R.string.unknown);
        } else if (isBusy) {
            buttonText = resTuple.getPollingStr();
            if (buttonText == null) {
                buttonText = getString(R.string.unknown);
            }
        } else if (oneItem & numItems == 1) {
            buttonText = resTuple.getStr();
        } else if (numItems == -1) {
            String allText;
            // For arming the all text only separates DISARM from every other state, so any armed
            // variant reads as armed.
            if (type == DEVICE_TYPE_ARMING) {
                int armingStrId;
                if (itemState == ArmingStateEnum.DISARM.getValue()) {
                    armingStrId = R.string.disarmed;
                } else {
                    armingStrId = R.string.armed;
                }
                allText = getString(armingStrId);
                buttonText = String.format(Locale.US, getString(R.string.doorbell_call_all), allText);
            } else {
                allText = resTuple.getStr();
                buttonText = String.format(Locale.US, getString(R.string.doorbell_call_all), allText);
            }
        } else {
            String itemStateString = resTuple.getStr();
            buttonText = String.format(Locale.US, getString(R.string.doorbell_call_number_in_state), numItems, itemStateString);
        }
        return StringUtils.toMixedCase(buttonText);
    }

    /**
     * Maps a device type to its item button in the current layout; unknown types give null, which
     * each caller checks.
     */
    private View getButtonForType(int itemType) {
        View button;

        if (itemType == DEVICE_TYPE_ARMING) {
            button = mArmingButton;
        } else if (itemType == DEVICE_TYPE_LOCK) {
            button = mLocksButton;
        } else if (itemType == DEVICE_TYPE_LIGHT) {
            button = mLightsButton;
        } else if (itemType == DEVICE_TYPE_READER) {
            button = mAccessControlDoorsButton;
        } else if (itemType == DEVICE_TYPE_GARAGE_DOOR) {
            button = mGarageDoorsButton;
        } else if (itemType == DEVICE_TYPE_INTERCOM) {
            button = mIntercomButton;
        } else {
            return null;
        }
        return button;
    }

    /**
     * A disabled button stays visible but is dimmed to half alpha and loses its chevron. Child
     * views are found by tag strings, so each item button layout must carry all three tags.
     */
    private void updateButton(View button, boolean isEnabled) {
        button.setEnabled(isEnabled);
        button.findViewWithTag(getString(R.string.doorbell_call_icon)).setAlpha(isEnabled ? 1.0f : 0.5f);
        button.findViewWithTag(getString(R.string.doorbell_call_text)).setAlpha(isEnabled ? 1.0f : 0.5f);
        button.findViewWithTag(getString(R.string.doorbell_call_chevron)).setVisibility(isEnabled ? View.VISIBLE : View.GONE);
    }

    /**
     * callOnClick toggles the system button, so it is only sent while the button is open; the
     * isFinishing and mHasVideoPlayed checks keep it from acting while leaving or before any
     * stream has started.
     */
    @Override
    public void closeToggleableFabIfNeeded() {
        if (!isFinishing() && mHasVideoPlayed && mSystemButton.isOpen()) {
            mSystemButton.callOnClick();
        }
    }

    @Override
    public void hideButtonForType(int itemType) {
        View button = getButtonForType(itemType);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateItemButtonImageAndStatus(int itemType, int numItems, int itemState, boolean isBusy, boolean oneItem, boolean colorImage) {
        View button = getButtonForType(itemType);

        if (button == null) {
            return;
        }

        ResTuple resTuple = getResTupleForType(itemType, itemState);

        ImageView lockButtonImage = button.findViewWithTag(getString(R.string.doorbell_call_icon));
        TextView lockButtonText = button.findViewWithTag(getString(R.string.doorbell_call_text));

        if (resTuple != null) {
            int lockButtonDrawable = resTuple.getIcon();

            lockButtonImage.setImageResource(lockButtonDrawable);

            if (colorImage) {
                BaseBrandingUtils.setImageViewTint(lockButtonImage, resTuple.getColor());
            }

            String lockButtonContent = makeButtonText(itemType, itemState, resTuple, numItems, isBusy, oneItem);

            lockButtonText.setText(lockButtonContent);
            lockButtonText.setTextColor(getResources().getColor(R.color.gray_80));
        }

        if (!(button.getVisibility() == View.VISIBLE)) {
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDoorbellItemPermissionUpdated(int itemType, boolean enabled) {
        View button = getButtonForType(itemType);
        if (button != null) {
            updateButton(button, enabled);
        }
    }

    /**
     * The toast string depends on the device type and on the state compared against 3 for locks,
     * readers and garage doors, or against 2 for intercom readers; lockName fills the string's
     * placeholder. Other types produce no toast.
     */
    @Override
    public void showItemChangedToast(int itemType, String lockName, int lockState) {
        String toastMsg;

        if (itemType == DEVICE_TYPE_LOCK || itemType == DEVICE_TYPE_READER) {
            int strId;
            if (lockState == 3) {
                strId = R.string.locks_door_unlocked;
            } else {
                strId = R.string.locks_door_locked;
            }
            toastMsg = String.format(getString(strId), lockName);
            showToastFromBackground(toastMsg);
        } else if (itemType == DEVICE_TYPE_GARAGE_DOOR) {
            int strId;
            if (lockState == 3) {
                strId = R.string.doorbell_call_door_opened;
            } else {
                strId = R.string.doorbell_call_door_closed;
            }
            toastMsg = String.format(getString(strId), lockName);
            showToastFromBackground(toastMsg);
        } else if (itemType == DEVICE_TYPE_INTERCOM) {
            int strId;
            if (lockState == 2) {
                strId = R.string.locks_door_locked;
            } else {
                strId = R.string.reader_buzzing;
            }
            toastMsg = String.format(getString(strId), lockName);
            showToastFromBackground(toastMsg);
        }
    }

    /**
     * When shown, the system button gets its tap icon and label and animates in after 100 ms; when
     * not, only the label is hidden.
     */
    @Override
    public void shouldShowSystemButton(boolean shouldShow) {
        if (shouldShow) {
            mSystemButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icn_doorbell_tap));
            mSystemText.setText(R.string.doorbell_call_actions);
            revealViewWithAnimation(mSystemButton, 100);
            mSystemText.setVisibility(View.VISIBLE);
        } else {
            mSystemText.setVisibility(View.GONE);
        }
    }

    /**
     * Closing the preview also hides the lock and arming buttons and restores the system button's
     * tap icon and label.
     */
    private void hideSystemStatusPreview() {
        mSystemStatusView.setVisibility(View.GONE);
        mLocksButton.setVisibility(View.GONE);
        mArmingButton.setVisibility(View.GONE);
        updateSystemButton(false);
    }

    /**
     * Asks the presenter for fresh overview data before showing the panel and switching the system
     * button to its close icon.
     */
    private void showSystemStatusPreview() {
        getPresenter().onSystemOverviewClicked();
        mSystemStatusView.setVisibility(View.VISIBLE);
        updateSystemButton(true);
    }

    /**
     * All view work is posted to the UI thread. Enabling the speaker requests music-stream audio
     * focus with this activity as listener, so onAudioFocusChange can turn it off again; disabling
     * gives the focus back.
     */
    @Override
    public void onSpeakerEnabled(final boolean enabled) {
        runOnUiThread(() -> {
            TintableImageView micImage = findViewById(R.id.video_twa_mute_button_icon);
            Drawable drawable = ContextCompat.getDrawable(this, enabled ? R.drawable.icn_sound : R.drawable.icn_sound_mute);
            micImage.setImageDrawable(drawable);
            Resources resources = getResources();
            String speakerEnabledContentDescription = resources.getString(enabled ? R.string.accessibility_doorbell_mute_caller : R.string.accessibility_doorbell_unmute_caller);
            mSpeakerMuteButton.setContentDescription(speakerEnabledContentDescription);
            if (enabled) {
                mStreamAudioManager.requestAudioFocus(DoorbellStreamActivity.this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            } else {
                mStreamAudioManager.abandonAudioFocus(DoorbellStreamActivity.this);
            }
        });
    }

    @Override
    public void onMicrophoneEnabled(final boolean enabled) {
        // The mic indicator is only used for push-to-talk streams; full-duplex streams leave it
        // hidden.
        if (mMicImage != null && !mStream.supportsFullDuplex()) {
            mMicImage.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // startStream runs for this request code whatever grantResults holds.
        if (code == RECORD_AUDIO_REQUEST_CODE) {
            startStream();
        }
    }

    /**
     * Ends the call and closes the screen. Audio cleanup runs on every call, but the end request,
     * stream stop and finish() happen only the first time. Non-Nest devices get an
     * EndLiveStreamRequest; Nest cameras instead get stop requests through the Nest client after
     * the local stream stops. Intercom calls also report the stop to the presenter.
     */
    private void sendEndCall() {
        // Leaving for Google sign-in triggers onStop; returning here keeps that from ending the
        // call.
        if (mGoogleSignInLaunched) {
            return;
        }

        mStreamAudioManager.abandonAudioFocus(this);
        mStreamAudioManager.resetAudio();
        mStreamAudioManager.unregisterAudioServiceProvider();

        if (!mEndStreamRequestSent) {
            mEndStreamRequestSent = true;
            if (!isNestCamera()) {
                EndLiveStreamRequest request = new EndLiveStreamRequest(getAlarmApplication().getSelectedCustomerId(), mDeviceId, LiveVideoDeviceEnum.DOORBELL);
                request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
                getAlarmApplication().getRequestProcessor().queueRequest(request);
            }

            if (mStream != null) {
                // Read before stop(), so the talkback stop request is sent only when the
                // microphone was on while the call was live.
                boolean isMicrophoneEnabled = mStream.isMicrophoneEnabled();
                mStream.stop();
                if (isNestCamera()) {
                    if (isMicrophoneEnabled) {
                        doStopTalkbackRequest();
                    }
                    doStopWebRTCStreamRequest();
                }
            }

            if (isIntercom()) {
                getPresenter().onSIPStreamStop(mDeviceId, mCallGuid);
            }

            finish();
        }
    }

    /**
     * Moving to the background ends the call and finishes the activity, except while Google
     * sign-in is showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ADCAnalyticsUtils.endTrackingSession(this);
        sendEndCall();
    }

    /**
     * shutdown() still lets Nest requests queued by sendEndCall in onStop run, while refusing new
     * ones. Removing the model delegate stops later web responses from reaching this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutor.shutdown();
        clearKeepScreenOn(getClass().getCanonicalName());
        getAlarmApplication().removeModelDelegate(this);
    }

    private void showRetryStream(boolean errorOccured, boolean streamEnded) {
        showRetryStream(errorOccured, streamEnded, null);
    }

    /**
     * Replaces the call controls with the error layout. onStreamEnd passes (false, true), which
     * shows no text and only the refresh button; onStreamFailedToConnect passes (true, false),
     * which shows the error text, the retry button for non-intercom calls and troubleshooting for
     * devices that are neither intercom nor Nest.
     */
    private void showRetryStream(boolean errorOccured, boolean streamEnded, String error) {
        hideButtons();
        showStreamTypeDebug("", false);
        mSpinner.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
        String errorMessage;
        // A doorbell with no specific error shows the generic doorbell message; otherwise the
        // given error is shown as is, which for an intercom with no error is null.
        if (DoorbellStreamActivity.this.getLiveVideoDevice() == LiveVideoDeviceEnum.DOORBELL.getValue() && BaseStringUtils.isNullOrEmpty(error)) {
            errorMessage = getString(R.string.doorbell_stream_error);
        } else {
            errorMessage = error;
        }
        String errorText = errorOccured ? errorMessage : "";

        mErrorText.setText(errorText);

        updateRefreshButton(streamEnded);
        updateRetryButton(streamEnded);
        updateTroubleshootButton(errorOccured);
    }

    /**
     * Refresh is offered only after a stream ended normally; otherwise the button is removed from
     * the layout.
     */
    private void updateRefreshButton(boolean streamEnded) {
        if (streamEnded) {
            mRefreshButton.setOnClickListener(view -> refreshStream());
            mRefreshButton.setVisibility(View.VISIBLE);
        } else {
            mRefreshButton.setOnClickListener(null);
            mRefreshButton.setVisibility(View.GONE);
        }
    }

    /**
     * Retry is offered for streams that failed or never started, and never for intercom calls;
     * INVISIBLE keeps its space in the layout.
     */
    private void updateRetryButton(boolean streamEnded) {
        if (!streamEnded && !isIntercom()) {
            mRetryButton.setOnClickListener(view -> refreshStream());
            mRetryButton.setVisibility(View.VISIBLE);
        } else {
            mRetryButton.setOnClickListener(null);
            mRetryButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The troubleshoot screen opens with this device id and the doorbell device type, pushed onto
     * the back stack.
     */
    private void updateTroubleshootButton(boolean errorOccured) {
        if (errorOccured && !isIntercom() && !isNestCamera()) {
            mTroubleshootButton.setOnClickListener(v -> {
                attachFragment(TroubleshootWebViewFragment.newInstance(mDeviceId, DEVICE_TYPE_DOORBELL), true, true);
            });
            mTroubleshootButton.setVisibility(View.VISIBLE);
        } else {
            mTroubleshootButton.setOnClickListener(null);
            mTroubleshootButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restarts the flow from the camera list with a new timestamp. mIsSetup was already raised by
     * the end or failure callback, so the new response's call to startStreamIfSetup brings it back
     * to 0 while the surface is still alive.
     */
    private void refreshStream() {
        getCameraList();
        mSpinner.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Needs a target. Endpoint-from-webservice targets stream from the stored endpoint response;
     * all others are cast to CameraMemberModel and stream from the camera list data. The talk
     * buttons in both layouts are then labelled for full or half duplex.
     */
    private void startStream() {
        if (mTargetDoorbell == null) {
            return;
        }

        ICameraMemberModel target = mTargetDoorbell.getKey();
        GetLiveVideoStreamResponse endpoint = mTargetDoorbell.getValue();

        if (target.getStreamConnectionType() == StreamConnectionType.ENDPOINT_FROM_WEBSERVICE.getValue()) {
            startStreamFromGetLiveVideoStreamResponse(endpoint);
        } else {
            startStreamFromGetDoorbellCameraListResponse((CameraMemberModel) target);
        }
        setupTalkButtons();
    }

    /**
     * Builds the WebRTC renderer only once; when it already exists, the surface-created path runs
     * right away. Otherwise the renderer replaces the container's content, takes over the spinner
     * and gets the gesture handlers. mWebRTCVideoView is assigned before the old view is removed,
     * so onSurfaceDestroyed already ignores the old view's destruction.
     */
    private void createWebRTCSurface() {
        if (mWebRTCVideoView != null) {
            onWebRTCSurfaceCreated();
            return;
        }

        FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceParams.gravity = Gravity.CENTER_HORIZONTAL;
        EglBase eglBase = EglBaseWrapper.getEglBase();
        mWebRTCVideoView = new WebRTCSurfaceImpl(getAlarmApplication().getContext(), null, 0, eglBase, this);
        mWebRTCVideoView.setVisibility(View.VISIBLE);
        mWebRTCVideoView.setLayoutParams(surfaceParams);
        mVideoView.removeAllViews();
        mWebRTCVideoView.addView(mSpinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mDoorbellVideoContainer.removeAllViews();
        mDoorbellVideoContainer.addView(mWebRTCVideoView);
        setGestureListeners(mWebRTCVideoView);
    }

    private void startWebRTCStream() {
        createWebRTCSurface();
    }

    /**
     * The flag is set before the sign-in screen starts so the onStop it causes does not end the
     * call; the properties are kept for the later WebRTC requests.
     */
    private void startGoogleSignInActivity(GetNestPropertiesResponse response) {
        mNestProperties = response;
        mGoogleSignInLaunched = true;

        getAlarmApplication().getGoogleSignInManager().startGoogleSignInActivity(this, mNestProperties.getClientId());
    }

    /**
     * Only acts on requests this activity tagged in getNestProperties. A request made with skip
     * set goes straight to building the stream; otherwise Google sign-in comes first, and its
     * success in onActivityResult continues from the WebRTC surface.
     */
    private void handleNestProperties(GetNestPropertiesResponse response, Bundle requestParam) {
        if (requestParam != null && requestParam.getBoolean(DOORBELL_STREAM_ACTIVITY_REQUEST_TAG, false)) {
            if (requestParam.getBoolean(SHOULD_SKIP_GOOGLE_SIGN_IN)) {
                onNestProperties(response);
            } else {
                startGoogleSignInActivity(response);
            }
        }
    }

    /**
     * Builds and plays the WebRTC stream. It needs mWebRTCVideoView to exist, since its sink
     * receives the video, and a shared EglBase, without which the retry layout shows. onSDPOffer
     * then forwards the stream's offer to the Nest client.
     */
    private void onNestProperties(GetNestPropertiesResponse response) {
        CameraMemberModel targetDoorbell = (CameraMemberModel) mTargetDoorbell.getKey();
        mNestProperties = response;
        BaseLogger.d("Received nest properties");
        EglBase eglBase = EglBaseWrapper.getEglBase();

        if (eglBase == null) {
            BaseLogger.e("EglBase is null in onNestProperties");
            showRetryStream(true, false);
            return;
        }

        WebRTCStreamParameters parameters = new WebRTCStreamParameters(
                this,
                this,
                this,
                getWebRTCVideoSink(),
                eglBase,
                this,
                getAlarmApplication().getContext(),
                targetDoorbell.supportsFullDuplex(),
                false,
                targetDoorbell.toIdentifier()
        );

        mStream = new WebRTCStream(parameters);
        mStream.play();
    }

    /**
     * Tags the request so handleNestProperties knows it came from here, and records whether
     * sign-in should be skipped.
     */
    private void getNestProperties(boolean skipGoogleSignIn) {
        Bundle params = new Bundle();
        params.putBoolean(SHOULD_SKIP_GOOGLE_SIGN_IN, skipGoogleSignIn);
        params.putBoolean(DOORBELL_STREAM_ACTIVITY_REQUEST_TAG, true);
        AlarmApplication application = getAlarmApplication();
        GetNestPropertiesRequest request = new GetNestPropertiesRequest(application.getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication(), params));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    private void setupTalkButtons() {
        setupTalkButtonUiInLayout(mVerticalButtonLayout);
        setupTalkButtonUiInLayout(mHorizontalButtonLayout);
    }

    /**
     * Both layouts are updated so a rotation keeps the right label and talk mode.
     */
    private void setupTalkButtonUiInLayout(View currentLayout) {
        PushTalkImageButton imageButton = currentLayout.findViewById(R.id.talk_button);
        TextView buttonDescription = currentLayout.findViewById(R.id.talk_text);
        boolean supportsFullDuplex = mTargetDoorbell.getKey().supportsFullDuplex();
        buttonDescription.setText(supportsFullDuplex ? R.string.doorbell_full_duplex_talk : R.string.hold_to_talk);
        imageButton.setIsFullDuplex(supportsFullDuplex);
    }

    /**
     * Finds the device's local IP, then requests the stream endpoint with the same timestamp
     * bundle so the answer still matches this flow. The callback can arrive after the activity
     * stopped, so exceptions in it are logged rather than thrown. Without an IP the retry layout
     * shows with no error text.
     */
    private void findLocalIp(Bundle args) {
        mLocalIpFinder.findLocalIp(getApplicationContext(), (successful, ipAddress) -> {
            try {
                if (successful) {
                    mLocalIp = ipAddress;
                    getStreamEndpoint(args, LiveVideoDeviceEnum.DOORBELL);
                } else {
                    BaseLogger.w("Unable to find local IP to start doorbell stream");
                    showRetryStream(false, false);
                }
            } catch (Exception ex) {
                BaseLogger.w(ex, "The callback was probably called after the onStop or onDestroy lifecycle methods");
            }
        }, this);
    }

    /**
     * Creates a stream from a web-service endpoint only when none is running. The endpoint's
     * protocol picks the kind: SRTP also gets the local IP and default upstream volume, SIP gets
     * mSipStreamDelegate for registration events, and any other protocol is treated as RTSP. The
     * response's MAC address identifies the stream.
     */
    private void startStreamFromGetLiveVideoStreamResponse(GetLiveVideoStreamResponse response) {
        if (mStream == null) {
            VideoStreamEndpoint endpoint = response.getVideoStreamEndpoint();
            Identifier identifier = new Identifier<>(response.getMacAddress(), "");
            if (endpoint.getStreamType() == StreamProtocolEnum.SRTP) {
                // skybell
                mStream = Stream.createSkybellStream(this, endpoint.getSrtpProperties().toStreamProperties(response.getDefaultUpstreamAudioVolume(), identifier, mLocalIp), this, this, this);
            } else if (endpoint.getStreamType() == StreamProtocolEnum.SIP) {
                // intercom
                mStream = Stream.createSipStream(this, endpoint.getSipProperties().toSipStreamProperties(identifier, mSipStreamDelegate), this, this, this);
            } else {
                // rtsp
                mStream = Stream.createStream(this, endpoint.getRtspProperties().toStreamProperties(response.getDefaultUpstreamAudioVolume(), identifier), this, this, this, null);
            }
            mStream.play();
        }
    }

    /**
     * Nest cameras with WebRTC support need Google sign-in: without it the properties are fetched
     * with sign-in required; with it the WebRTC surface is built. Other cameras, when no stream is
     * running, get an RTSP stream through the forced-delay proxy using the customer's saved
     * upstream speaker volume for this camera.
     */
    private void startStreamFromGetDoorbellCameraListResponse(CameraMemberModel target) {
        if (target.isNestCamera() && target.supportsWebRTC()) {
            if (!getAlarmApplication().getGoogleSignInManager().isSignedIntoGoogleAccount()) {
                getNestProperties(false);
                return;
            }
            startWebRTCStream();
        } else if (mStream == null) {
            RtspStreamProperties props = target.toStreamProperties2wa(getAlarmApplication().getLocalCameraSettingsManager()
                    .getUpstreamCameraSpeakerVolume(getAlarmApplication().getSelectedCustomerId(), target.getCameraListItem()), target.supportsUpstreamAudio(), false);
            mStream = StreamProxyVpnForcedDelay2wa.createDirectStreamVpnForcedDelay2wa(getAlarmApplication().getContext(), props, this, this, this, this, new ForcedDelayStreamAnalyticsLogger());
            mStream.play();
        }
    }

    private void updateSystemButton(boolean systemStatusPreviewIsShown) {
        mSystemButton.setImageDrawable(ContextCompat.getDrawable(DoorbellStreamActivity.this, systemStatusPreviewIsShown ? R.drawable.icn_close : R.drawable.icn_doorbell_tap));
        mSystemText.setText(systemStatusPreviewIsShown ? R.string.cancel : R.string.doorbell_call_actions);
    }

    /**
     * Only animates views that are not already visible, so repeated calls do not restart the
     * animation; startOffSet delays the scale-in in milliseconds.
     */
    public void revealViewWithAnimation(View view, long startOffSet) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
            Animation zoomInWithFade = AnimationUtils.loadAnimation(this, R.anim.scale_in);
            view.setVisibility(View.VISIBLE);
            zoomInWithFade.setStartOffset(startOffSet);
            view.startAnimation(zoomInWithFade);
        }
    }

    /**
     * Once a WebRTC renderer exists, the surface view's destruction comes from createWebRTCSurface
     * removing it, and the renderer reports its own destruction through onWebRTCSurfaceDestroyed.
     */
    private void onSurfaceDestroyed() {
        BaseLogger.d("surface destroyed");
        if (mWebRTCVideoView != null) {
            // Prevent premature calling of surfaceDestroyedHelper()
            return;
        }

        surfaceDestroyedHelper();
    }

    @Override
    public void surfaceCreated() {
        // One of the two events that must count mIsSetup down to 0 before the stream starts.
        startStreamIfSetup();
    }

    @Override
    public boolean hasMicrophonePermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void requestMicrophonePermissionWithRationale() {
        // The rationale dialog uses RECORD_AUDIO_REQUEST_CODE as its dialog id; its positive
        // result reaches onDialogFinished, which asks the presenter to open settings.
        showFragmentDialog(DialogFactoryKt.buildPermissionsRationaleDialog(this, this, RECORD_AUDIO_REQUEST_CODE, Manifest.permission.RECORD_AUDIO));
    }

    private void requestMicrophonePermission() {
        // Asks the system directly, without a rationale; onRequestPermissionsResult continues the
        // start.
        requestAndroidPermissions(RECORD_AUDIO_REQUEST_CODE, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    @Override
    public void onWebRTCSurfaceDestroyed(@NonNull SurfaceViewRenderer surface) {
        // Releases the renderer, then ends the call as a destroyed surface view does.
        surface.release();
        surfaceDestroyedHelper();
    }

    private void surfaceDestroyedHelper() {
        sendEndCall();
        // Raising the gate by one undoes the decrement made when the surface was created.
        mIsSetup.incrementAndGet();
    }

    @Override
    public void onWebRTCSurfaceCreated() {
        BaseLogger.d("WebRTC Surface Created");
        // This path is only reached after sign-in succeeded or was already in place, so cached
        // properties are used while their access token is valid and are otherwise fetched again
        // with sign-in skipped.
        if (((CameraMemberModel) mTargetDoorbell.getKey()).isNestCamera()) {
            GetNestPropertiesResponse response = getAlarmApplication().getCachedResponse(GetNestPropertiesResponse.class);
            if (response == null || response.hasAccessTokenExpired()) {
                getNestProperties(true);
            } else {
                onNestProperties(response);
            }
        }
    }

    private void startStreamIfSetup() {
        // Only the decrement that reaches 0 continues. Without the microphone permission it asks
        // first and onRequestPermissionsResult starts the stream. For a camera-list stream,
        // surfaceCreated takes the count from 2 to 1 and the list response from 1 to 0, which
        // starts the stream.
        if (mIsSetup.decrementAndGet() == 0) {
            if (!hasMicrophonePermission()) {
                requestMicrophonePermission();
            } else {
                startStream();
            }
        }
    }

    @Override
    public void surfaceDestroyed() {
        onSurfaceDestroyed();
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Limits updates to the three request types whose responses this screen handles; responses
        // to the end and full-duplex requests are not of interest.
        return GetLiveVideoStreamRequest.class.getCanonicalName().equals(requestClass) ||
                GetDoorbellCameraListRequest.class.getCanonicalName().equals(requestClass) ||
                GetNestPropertiesRequest.class.getCanonicalName().equals(requestClass);
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(T response, Bundle requestParam) {
        // Responses are dropped once the activity is finishing. Each handler below checks its own
        // request bundle, so responses to superseded requests are ignored.
        if (this.isFinishing()) {
            return;
        }
        if (response instanceof GetLiveVideoStreamResponse) {
            handleGetStreamEndpointResponse((GetLiveVideoStreamResponse) response, requestParam);
        } else if (response instanceof GetDoorbellCameraListResponse) {
            handleGetDoorbellCameraListResponse((GetDoorbellCameraListResponse) response, requestParam);
        } else if (response instanceof GetNestPropertiesResponse) {
            handleNestProperties((GetNestPropertiesResponse) response, requestParam);
        }
    }

    /**
     * A failed list shows the retry layout without error text; a missing device only logs, leaving
     * the spinner up. Otherwise the target is stored with no endpoint yet and the presenter loads
     * the associated items. Endpoint-from-webservice doorbells then need a local IP and an
     * endpoint, intercoms request a panel endpoint, and all other types count the gate down
     * directly.
     */
    private void handleGetDoorbellCameraListResponse(GetDoorbellCameraListResponse response, Bundle requestParam) {
        Bundle requestTimeStamp = getTimeStamp();
        if (!timeStampsMatch(requestTimeStamp, requestParam)) {
            return;
        }
        if (!response.isSuccess()) {
            showRetryStream(false, false);
            BaseLogger.e("GetDoorbellCameraListResponse failed");
            return;
        }
        CameraMemberModel targetDoorbell = getTargetDoorbell(response, mDeviceId);

        if (targetDoorbell == null) {
            BaseLogger.e("Unable to find target doorbell in camera list");
            return;
        }

        mTargetDoorbell = new AbstractMap.SimpleEntry<>(targetDoorbell, null);

        DoorbellItemsPresenter presenter = getPresenter();
        presenter.updateDoorbellAssociatedItems();

        if (targetDoorbell.getStreamConnectionType() == StreamConnectionType.ENDPOINT_FROM_WEBSERVICE.getValue()) {
            if (!isIntercom()) {
                findLocalIp(requestTimeStamp);
            } else {
                getStreamEndpoint(requestTimeStamp, LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL);
            }
        } else {
            startStreamIfSetup();
        }
    }

    /**
     * Errors show the retry layout with the server's error text; success stores the endpoint next
     * to the target and counts the gate down.
     */
    private void handleGetStreamEndpointResponse(GetLiveVideoStreamResponse response, Bundle requestParam) {
        if (!timeStampsMatch(getTimeStamp(), requestParam)) {
            return;
        }
        if (response.hasError()) {
            showRetryStream(true, false, response.getError());
        } else {
            mTargetDoorbell.setValue(response);
            startStreamIfSetup();
        }
    }

    /**
     * Both bundles must exist, hold the same number of entries and carry the same time. The
     * different defaults, -1 and -2, make two bundles that both lack the key unequal. A request
     * stamped 1000 matches while mStreamRequestTimeStamp still holds 1000, but not after
     * refreshStream stamps a later time or onPause clears it.
     */
    private boolean timeStampsMatch(Bundle timeStamp, Bundle requestTimeStamp) {
        return timeStamp != null &&
                requestTimeStamp != null && timeStamp.size() == requestTimeStamp.size() &&
                timeStamp.getLong(ARG_STREAM_REQUEST_TIME_STAMP, -1L)
                        == requestTimeStamp.getLong(ARG_STREAM_REQUEST_TIME_STAMP, -2L);
    }

    /**
     * Returns a model for the first list entry whose device id matches, or null when none does.
     */
    private CameraMemberModel getTargetDoorbell(GetDoorbellCameraListResponse response, int targetDeviceId) {
        for (CameraListItem cameraListItem : response.getCameraList()) {
            if (cameraListItem.getDeviceId() == targetDeviceId) {
                return new CameraMemberModel(cameraListItem);
            }
        }
        return null;
    }

    /**
     * The boolean flags tell the shared dialog builder which kind of chooser to draw; the request
     * code comes back as dialogId in onDialogFinished.
     */
    @Override
    public void showDoorbellDialog(ArrayList<? extends Parcelable> possibleItems, int itemType, int requestCode) {
        Bundle args = new Bundle();
        args.putBoolean(DIALOG_FOR_PARTITIONS, requestCode == PARTITIONS_DIALOG_REQUEST_CODE);
        args.putBoolean(DIALOG_FOR_READERS, requestCode == READER_DIALOG_REQUEST_CODE);
        args.putBoolean(DIALOG_FOR_LIGHTS, requestCode == LIGHT_DIALOG_REQUEST_CODE);
        args.putBoolean(DIALOG_FOR_INTERCOM_READERS, requestCode == INTERCOM_READER_DIALOG_REQUEST_CODE);
        showFragmentDialog(DialogFactory.buildDoorbellItemDialog(itemType, this, possibleItems, requestCode, args));
    }

    /**
     * The selection, item type and buzz flag travel in the args bundle, because onDialogFinished
     * reads the dialog's selected ids as the currently armed partitions rather than the items to
     * open.
     */
    @Override
    public void showArmedPartitionsDialog(int selectedItemType, ArrayList<ArmingStateItem> currentlyArmedPs, ArrayList<Integer> selectedPsToControl, boolean buzzOpen) {
        int positiveButtonMsg = R.string.arming_dialog_proceed_without_disarming;
        boolean shouldAutoDismiss = true;

        Bundle args = new Bundle();
        args.putIntegerArrayList(SELECTED_ITEMS_TO_CONTROL, selectedPsToControl);
        args.putInt(SELECTED_ITEM_TYPE, selectedItemType);
        args.putBoolean(DIALOG_FOR_ARMED_SYSTEM, true);
        args.putBoolean(BUZZ_OPEN_PARTITION, buzzOpen);

        showFragmentDialog(DialogFactory.buildMultiplePartitionsArmingDialog(this, currentlyArmedPs, ARMING_DISARM_MULTIPLE_DIALOG_REQUEST_CODE, args, positiveButtonMsg, shouldAutoDismiss));

    }

    @Override
    public void showMustSelectItemsDialog(int itemType) {
        // makeMessage returns -1 for types it does not know.
        int stringId = makeMessage(itemType);
        showGenericFragmentDialog(stringId);
    }

    @Override
    public void finishView() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void openAppSettings() {
        Intent intent = IntentUtils.createOpenSettingsIntent(this);
        startActivity(intent);
    }

    /**
     * Turns a dialog result into a presenter call. For most item dialogs negative and positive map
     * to two opposite actions and neutral, where handled, to a third; selected ids come from the
     * result intent's args bundle and are empty when it is missing.
     */
    @Override
    public void onDialogFinished(int dialogId, int resultCode, Intent intent) {
        ArrayList<Integer> selectedItems;

        switch (dialogId) {
            case LOCKS_DIALOG_REQUEST_CODE:
                selectedItems = toArrayList(getSelectedItemIdsFromIntent(intent));
                if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().onLockLocksClickedForLocksDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onUnlockLocksClickedForLocksDialog(selectedItems);
                }
                break;
            case LIGHT_DIALOG_REQUEST_CODE:
                selectedItems = toArrayList(getSelectedItemIdsFromIntent(intent));
                if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().onTurnLightsOnClickedForLightsDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onTurnLightsOffClickedForLightsDialog(selectedItems);
                }
                break;
            case READER_DIALOG_REQUEST_CODE:
                selectedItems = toArrayList(getSelectedItemIdsFromIntent(intent));
                if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().onLockClickedForReadersDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onUnlockClickedForReadersDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEUTRAL) {
                    // Buzz-open acts on the first selected reader only.
                    getPresenter().onBuzzOpenClickedForReadersDialog(selectedItems.get(0));
                }
                break;
            case INTERCOM_READER_DIALOG_REQUEST_CODE:
                selectedItems = toArrayList(getSelectedItemIdsFromIntent(intent));
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onIntercomBuzzOpenClickedForReadersDialog(selectedItems.get(0));
                }
                break;
            case GARAGE_DOOR_DIALOG_REQUEST_CODE:
                selectedItems = toArrayList(getSelectedItemIdsFromIntent(intent));
                if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().onCloseGarageDoorsClickedForGarageDoorsDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onOpenGarageDoorsClickedForGarageDoorsDialog(selectedItems);
                }
                break;
            case PARTITIONS_DIALOG_REQUEST_CODE:
                selectedItems = toArrayList(getSelectedItemIdsFromIntent(intent));
                if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().onArmStayClickedForArmingDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onArmAwayClickedForArmingDialog(selectedItems);
                } else if (resultCode == BaseAlarmDialogFragment.RESULT_NEUTRAL) {
                    getPresenter().onDisarmClickedForArmingDialog(selectedItems);
                }
                break;
            // Here the intent's selected ids are the armed partitions, while the items to open
            // come from the args bundle saved by showArmedPartitionsDialog. Negative opens without
            // disarming and positive disarms those partitions first; a missing args bundle ends
            // handling.
            case ARMING_DISARM_MULTIPLE_DIALOG_REQUEST_CODE:
                ArrayList<Integer> currentlyArmedPartitions = toArrayList(getSelectedItemIdsFromIntent(intent));
                selectedItems = new ArrayList<>();

                Bundle args = intent.getBundleExtra(EXTRA_KEY_ARGS);
                if (args == null) {
                    return;
                }

                ArrayList<Integer> tempSelectedPsIds = args.getIntegerArrayList(SELECTED_ITEMS_TO_CONTROL);
                int selectedItemType = args.getInt(SELECTED_ITEM_TYPE);
                boolean buzzOpen = args.getBoolean(BUZZ_OPEN_PARTITION, false);

                if (tempSelectedPsIds == null) {
                    tempSelectedPsIds = new ArrayList<>();
                }
                selectedItems.addAll(tempSelectedPsIds);

                if (resultCode == BaseAlarmDialogFragment.RESULT_NEGATIVE) {
                    getPresenter().openTheSelectedItems(selectedItemType, selectedItems, buzzOpen);
                }

                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().disarmThenOpenTheSelectedItems(currentlyArmedPartitions, selectedItemType, selectedItems, buzzOpen);
                }

                break;
            case RECORD_AUDIO_REQUEST_CODE:
                // Positive on the microphone rationale dialog asks the presenter to open settings,
                // which openAppSettings does through a settings intent.
                if (resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
                    getPresenter().onOpenSettingsClicked();
                }
                break;
            default:
                super.onDialogFinished(dialogId, resultCode, intent);
        }
    }

    /**
     * Always returns an array: empty for a null intent, a missing args bundle or a missing id
     * list.
     */
    private int[] getSelectedItemIdsFromIntent(Intent intent) {
        if (intent == null) {
            return new int[0];
        }
        Bundle args = intent.getBundleExtra(EXTRA_KEY_ARGS);
        if (args != null) {
            int[] selectedIds = args.getIntArray(EXTRA_KEY_SELECTED_ITEM_IDS);
            return selectedIds == null ? new int[0] : selectedIds;
        } else {
            return new int[0];
        }
    }

    private ArrayList<Integer> toArrayList(int[] selectedItems) {
        ArrayList<Integer> result = new ArrayList<>();
        for (int item : selectedItems) {
            result.add(item);
        }
        return result;
    }

    @Override
    public String getListenerTag() {
        return getClass().getCanonicalName();
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        return mVideoView.getSurface();
    }

    private String getEventSource() {
        return IntentUtils.getAndRemoveStringExtra(getIntent(), EVENT_SOURCE);
    }

    private void trackStreamStart(String videoType) {
        String eventSource = getEventSource();
        // A missing or empty event source is reported as Fullscreen.
        eventSource = BaseStringUtils.isNullOrEmpty(eventSource) ? "Fullscreen" : eventSource;
        ADCAnalyticsUtilsActions.trackStreamStart(videoType, eventSource);
    }

    @Override
    public void onSDPOffer(SessionDescription sdp) {
        // Forwards the WebRTC offer text to the Nest client.
        doGenerateWebRTCStreamRequest(sdp.description);
    }

    private void doGenerateWebRTCStreamRequest(String sdpOffer) {
        // The target is captured now, but mNestProperties is read when the task runs on the
        // executor.
        CameraMemberModel targetDoorbell = (CameraMemberModel) mTargetDoorbell.getKey();
        mExecutor.execute(() -> mNestApiClient.doGenerateWebRTCStreamRequest(targetDoorbell, mNestProperties, sdpOffer));
    }

    private void doStopWebRTCStreamRequest() {
        // mNestMediaSessionId is read when the task runs, so it sees the id set by the latest
        // generate response handled before then.
        CameraMemberModel targetDoorbell = (CameraMemberModel) mTargetDoorbell.getKey();
        mExecutor.execute(() -> mNestApiClient.doStopWebRTCStreamRequest(targetDoorbell, mNestProperties, mNestMediaSessionId));
    }

    /**
     * The talkback start and stop requests share the executor with stream requests, so they run
     * after any generate request queued earlier.
     */
    private void doStartTalkbackRequest() {
        CameraMemberModel targetDoorbell = (CameraMemberModel) mTargetDoorbell.getKey();
        mExecutor.execute(() -> mNestApiClient.doStartTalkBackRequest(targetDoorbell, mNestProperties, mNestMediaSessionId));
    }

    private void doStopTalkbackRequest() {
        CameraMemberModel targetDoorbell = (CameraMemberModel) mTargetDoorbell.getKey();
        mExecutor.execute(() -> mNestApiClient.doStopTalkBackRequest(targetDoorbell, mNestProperties, mNestMediaSessionId));
    }

    @Override
    public void onExtendWebRTCStreamResponse(CameraMemberModel doorbell, String mediaSessionId, String mediaSessionExpirationTime) {
    }

    @Override
    public void onGenerateWebRTCStreamResponse(CameraMemberModel doorbell, String answerSDP, String mediaSessionId, String mediaSessionExpirationTime) {
        String message = String.format("Received GenerateWebRTCStream response with mediaSessionId: %s and expirationTime: %s", mediaSessionId, mediaSessionExpirationTime);
        BaseLogger.d(message);
        mNestMediaSessionId = mediaSessionId;

        if (mStream instanceof WebRTCStreamSource) {
            ((WebRTCStreamSource) mStream).setSDPAnswer(new SessionDescription(SessionDescription.Type.ANSWER, answerSDP));
        } else {
            BaseLogger.e("mStream is not an instance of WebRTCStreamSource in onGenerateWebRTCStreamResponse");
        }
    }

    @Override
    public void onNestErrorReceived(CameraMemberModel doorbell) {
        String logcatErrorMessage = String.format("Nest error received - ending stream for camera %s", doorbell);
        BaseLogger.d(logcatErrorMessage);
        mStream.stop();
        onStreamFailedToConnect(mStream);
    }

    private VideoSink getWebRTCVideoSink() {
        // Requires mWebRTCVideoView; onNestProperties, its only caller, is reached only after
        // createWebRTCSurface has built the renderer.
        return mWebRTCVideoView.getSurface();
    }

    @Override
    public void onStreamStart(final StreamSource stream) {
        BaseLogger.d("Stream did start");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHasVideoPlayed = true;
                mShowButtons = true;
                mSpinner.setVisibility(View.GONE);
                showButtons();
                trackStreamStart(isIntercom() ? "BMX" : "Doorbell");
                showStreamTypeDebug(stream.getStreamType().toString(), true);
                if (stream.supportsFullDuplex()) {
                    mStreamAudioManager.setFullDuplex();
                }
            }
        });
    }

    @Override
    public void onStreamStabilityChanged(final StreamSource stream, boolean stable) {

    }

    @Override
    public void onStreamProgress(StreamSource stream, long progress) {
    }

    @Override
    public void onStreamStop(StreamSource stream) {
        BaseLogger.d("Stream did stop");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStream = null;
            }
        });
    }

    @Override
    public void onStreamFailedToConnect(StreamSource stream) {
        mIsSetup.incrementAndGet();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStream = null;
                showRetryStream(true, false);
            }
        });
    }

    @Override
    public void onStreamError(StreamSource stream, GStreamerError error) {
        final String logString = String.format(Locale.US, "onStreamError Identifier: %s Error: %s", stream.getIdentifier(), error.toString());
        BaseLogger.w(logString);
    }

    @Override
    public void onStreamEnd(StreamSource stream) {
        BaseLogger.d("Stream did end");
        mIsSetup.incrementAndGet();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStream = null;
                showRetryStream(false, true);
            }
        });
    }

    @Override
    public void onException(StreamSource stream, Exception exception) {
        BaseLogger.w(exception, "Exception caught when attempting to stop stream decoder");
    }

    @Override
    public void onDidReceiveInvalidNalu(int naluValue) {
        String message = "Received invalid Nalu value: " + naluValue;
        BaseLogger.w(message);
    }

    @Override
    public void onStreamAspectRatioChanged(StreamSource stream, float aspectRatio) {
        runOnUiThread(() -> mVideoView.updateAspectRatio(aspectRatio));
    }

    private void setupSeekBarListenerDebugOnly() {
    }

    @Override
    public void postDelayed(Runnable runnable, int milliseconds) {
        mUiThreadHandler.postDelayed(runnable, milliseconds);
    }

    @Override
    public void post(Runnable runnable) {
        mUiThreadHandler.post(runnable);
    }

    @Override
    public void onCallPushed() {
        mTalkText.setText(R.string.audio_mute);
        if (!isIntercom() && !isNestCamera()) {
            sendStartFullDuplexRequest();
        }
        mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.TALK_BUTTON_PRESSED);
    }

    private void sendStartFullDuplexRequest() {
        StartFullDuplexRequest request = new StartFullDuplexRequest(getAlarmApplication().getSelectedCustomerId(), mDeviceId);
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    @Override
    public void onMutePressed() {
        if (isNestCamera()) {
            doStopTalkbackRequest();
        }
        if (mStream != null) {
            mStream.setMicrophoneEnabled(false);
            mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.MUTE_BUTTON_PRESSED);
        }
    }

    @Override
    public void onUnmutePressed(boolean unmuteAfterCallPressed) {
        if (isNestCamera()) {
            doStartTalkbackRequest();
        }
        if (mStream != null) {
            mStream.setMicrophoneEnabled(true);
            mStream.setSpeakerEnabled(true);
            if (!unmuteAfterCallPressed) {
                mTwoWayAudioLogger.trackMicButtonPressed(FullDuplexActionEnum.UNMUTE_BUTTON_PRESSED);
            }
        }
    }

    @Override
    public void onPushToTalkPressed() {
        mSpeakerMuteButton.setVisibility(View.INVISIBLE);
        if (mSystemButton.isOpen()) {
            mSystemButton.callOnClick();
        }
        if (mStream != null) {
            mStream.record();
        }
    }

    @Override
    public void onPushToTalkReleased() {
        mSpeakerMuteButton.setVisibility(View.VISIBLE);
        if (mStream != null) {
            mStream.playBack();
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T tBaseRequest) {
    }

    @Override
    public void handlePollingStarted(Bundle bundle) {
    }

    @Override
    public void doRequestFinished(Bundle bundle) {
    }

    @Override
    public void updateForFragmentProperties(AlarmFragment fragment) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle bundle) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle bundle) {
    }

    @Override
    public int getFragmentContainerId() {
        return R.id.doorbell_fragment_container;
    }

    public void showStreamTypeDebug(String streamType, boolean showWarningView) {
    }

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
    }

    @Override
    public void setFooterVisibility(int visibility) {
    }

    private boolean isIntercom() {
        // Intercom mode comes only from the LIVE_VIDEO_DEVICE extra, which defaults to DOORBELL.
        return getLiveVideoDevice() == LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL.getValue();
    }

    private boolean isNestCamera() {
        // False until a target is known and for the intercom model, which is not a
        // CameraMemberModel.
        return mTargetDoorbell != null && mTargetDoorbell.getKey() instanceof CameraMemberModel && ((CameraMemberModel) mTargetDoorbell.getKey()).isNestCamera();
    }

    private int getLiveVideoDevice() {
        return getIntent().getIntExtra(LIVE_VIDEO_DEVICE, LiveVideoDeviceEnum.DOORBELL.getValue());
    }

    /**
     * Passed to SIP streams; forwards registration, invitation completion and finish events to the
     * presenter with this call's device id and GUID, and ignores the received-SDP event.
     */
    private SIPStreamDelegate mSipStreamDelegate = new SIPStreamDelegate() {
        @Override
        public void didRegister(boolean registered) {
            DoorbellStreamActivity.this.getPresenter().bmxDidRegister(mDeviceId, mCallGuid, registered);
        }

        @Override
        public void didReceivedSDP() {

        }

        @Override
        public void didCompleteInvitation() {
            DoorbellStreamActivity.this.getPresenter().bmxDidCompleteInvitation(mDeviceId, mCallGuid);
        }

        @Override
        public void didFinished() {
            DoorbellStreamActivity.this.getPresenter().bmxDidFinished();
        }
    };

    /**
     * Intercom calls have no camera list entry, so IntercomCameraMemberModel.INSTANCE becomes the
     * target and the panel endpoint is requested with a fresh timestamp; its response then counts
     * the gate down.
     */
    private void attemptIntercomSetup() {
        mTargetDoorbell = new AbstractMap.SimpleEntry<>(IntercomCameraMemberModel.INSTANCE, null);
        DoorbellItemsPresenter presenter = getPresenter();
        presenter.updateDoorbellAssociatedItems();
        getStreamEndpoint(setAndGetTimeStamp(System.currentTimeMillis()), LiveVideoDeviceEnum.BUTTERFLY_MX_PANEL);
    }

    /**
     * Picks the must-select message for a device type; readers and intercom readers share one
     * string, and unknown types return -1.
     */
    private int makeMessage(int itemType) {
        int strId = -1;
        if (itemType == DEVICE_TYPE_READER ||
                itemType == DEVICE_TYPE_INTERCOM) {
            strId = R.string.doorbell_call_readers_you_must_select_one_reader;
        } else if (itemType == DEVICE_TYPE_LOCK) {
            strId = R.string.locks_you_must_select_one_lock;
        } else if (itemType == DEVICE_TYPE_ARMING) {
            strId = R.string.arming_mp_you_must_select_a_partition;
        } else if (itemType == DEVICE_TYPE_GARAGE_DOOR) {
            strId = R.string.doorbell_call_garage_you_must_select_one_garage_door;
        } else if (itemType == DEVICE_TYPE_LIGHT) {
            strId = R.string.lights_you_must_select_one_light;
        }
        return strId;
    }

}
