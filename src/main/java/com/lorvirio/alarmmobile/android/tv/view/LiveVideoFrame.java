/*
 * Hosts one camera's live video in a focusable frame. At initialization it places either an RTSP
 * surface view or an MJPEG texture view inside the video container, and it draws status text, a
 * progress spinner, a selection indicator, a lock glyph and a pan/tilt arrow overlay on top.
 * Streaming components report progress by calling setCurrentState and then updateUiElements, which
 * applies the visibility rules for that state on the UI thread. Stream control methods check
 * mRequester (MJPEG) first and fall back to mRtspStreamingListener (RTSP). switchToFrame and
 * switchCamera move a camera between frames, reusing an existing MJPEG requester and its listener,
 * while an RTSP camera is reinitialized from scratch.
 */
package com.lorvirio.alarmmobile.android.tv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.GlyphConstants;
import com.lorvirio.alarmmobile.android.tv.listener.TokenExpirationListener;
import com.lorvirio.alarmmobile.android.tv.util.MJpegPlayerViewEventListener;
import com.lorvirio.alarmmobile.android.tv.util.MjpegVideoStreamRequester;
import com.lorvirio.alarmmobile.android.tv.util.RtspPlayerViewEventListener;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class LiveVideoFrame extends FrameLayout {
    private CameraListItem mCamera;
    private MjpegVideoStreamRequester mRequester;

    private FrameLayout mVideoPlayerContainer;
    private LinearLayout mStatusTextLayout;
    private TextView mStatusText;
    private TextView mStatusSubtext;
    private ProgressBar mProgressBar;
    private View mSelectionIndicator;
    private boolean mEnablePanTiltOverlay;
    private TextView mLock;
    private RelativeLayout mPanTiltOverlay;
    private boolean mEnableSelectionIndicator;
    private boolean mLocked;
    private TextView mConnectionType;
    private boolean mKeepSelectionIndicatorVisible;
    /**
     * Every MJPEG texture view this frame creates shares this holder. Its surface rect always
     * equals the frame size, and calling setIsFrameMaximized on it throws.
     */
    private DynamicFrameSizeHolder mDynamicFrameSizeHolder = new DynamicFrameSizeHolderFireTv();

    // 0 = uninitialized, 1 = initialized, 2 = cannot connect, 3 = stream ended
    private int mCurrentState;

    private Handler mHandler;
    private Runnable mIndicatorFadeRunnable;
    private Runnable mPanTiltFadeRunnable;

    private Animation mFadeOutAnimation;
    private Animation mFadeInAnimation;

    private MJpegPlayerViewEventListener mMjpegPlayerViewEventListener;
    private RtspPlayerViewEventListener mRtspStreamingListener;

    private TokenExpirationListener mTokenExpirationListener;

    public LiveVideoFrame(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes are read from the LiveVideoFrame styleable. If they are absent, the
        // pan/tilt overlay defaults to off and the selection indicator defaults to on.
        final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs,
                com.lorvirio.alarmmobile.android.R.styleable.LiveVideoFrame, 0, 0);
        // index 0: pan/tilt overlay enabled, index 1: selection indicator enabled
        mEnablePanTiltOverlay = attributes.getBoolean(0, false);
        mEnableSelectionIndicator = attributes.getBoolean(1, true);
        attributes.recycle();

        mLocked = false;
        mCurrentState = 0;

        // The no-argument Handler binds to the Looper of the constructing thread. Both delayed
        // fade runnables run on it, and reset() clears every pending callback it holds.
        mHandler = new Handler();
        // Both runnables are kept as fields so the same instance can be removed with
        // removeCallbacks before it is posted again. A new lambda would not match the pending one,
        // so the old fade would still fire.
        mIndicatorFadeRunnable = this::fadeSelectionIndicator;
        mPanTiltFadeRunnable = () -> {
            mPanTiltOverlay.startAnimation(mFadeOutAnimation);
            mPanTiltOverlay.setVisibility(GONE);
        };

        mFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_out);
        mFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_in);

        // Inflating with attachToRoot set to true makes the layout's children children of this
        // frame, and every findViewById below depends on that.
        LayoutInflater.from(getContext()).inflate(R.layout.tv_live_video_frame_layout, this, true);

        mVideoPlayerContainer = findViewById(R.id.video_player_container);
        mStatusTextLayout = findViewById(R.id.live_video_status_text_layout);
        mStatusText = findViewById(R.id.live_video_status_text);
        mStatusSubtext = findViewById(R.id.live_video_status_subtext);
        mProgressBar = findViewById(R.id.live_video_progress_bar);
        mSelectionIndicator = findViewById(R.id.live_video_selection_indicator);
        mPanTiltOverlay = findViewById(R.id.live_video_pan_tilt_overlay);
        mLock = findViewById(R.id.live_video_lock);
        mConnectionType = findViewById(R.id.live_video_connection_type);

        // Each arrow and the lock show a single glyph character. setGlyph picks the typeface that
        // GlyphConstants returns for that character.
        TextView panUp = findViewById(R.id.live_video_pan_up);
        setGlyph(panUp, '\ue65b');

        TextView panDown = findViewById(R.id.live_video_pan_down);
        setGlyph(panDown, '\ue65c');

        TextView panLeft = findViewById(R.id.live_video_pan_left);
        setGlyph(panLeft, '\ue65a');

        TextView panRight = findViewById(R.id.live_video_pan_right);
        setGlyph(panRight, '\ue601');

        setGlyph(mLock, '\ue63c');

        // Only this line changes the connection type label's visibility, so the label stays
        // hidden.
        mConnectionType.setVisibility(GONE);

        if (mEnableSelectionIndicator) {
            // Any pending fade is cancelled first, so a fade from an earlier focus cannot hide the
            // indicator early. For example, with focus gained at 0 s and again at 3 s, the 5 s
            // fade is removed and a new one is posted for 8 s. When the indicator is pinned, no
            // fade is posted. Losing focus hides the indicator and the lock immediately.
            setOnFocusChangeListener((v, hasFocus) -> {
                mHandler.removeCallbacks(mIndicatorFadeRunnable);
                if (hasFocus || mKeepSelectionIndicatorVisible) {
                    mSelectionIndicator.setVisibility(VISIBLE);
                    mSelectionIndicator.setAlpha(1);
                    mLock.setVisibility(mLocked ? VISIBLE : INVISIBLE);
                    if (!mKeepSelectionIndicatorVisible) {
                        mHandler.postDelayed(mIndicatorFadeRunnable, 5000L);
                    }
                } else {
                    mSelectionIndicator.setVisibility(GONE);
                    mLock.setVisibility(INVISIBLE);
                }
            });
        }
    }

    /**
     * Returns the views and mCurrentState to the uninitialized look, clears the camera and the
     * lock, and drops all pending fades. It does not touch mRequester or mRtspStreamingListener,
     * and it does not stop any stream.
     */
    public void reset() {
        mVideoPlayerContainer.setVisibility(INVISIBLE);
        mStatusTextLayout.setVisibility(GONE);
        mStatusText.setText("");
        mStatusSubtext.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
        mPanTiltOverlay.setVisibility(GONE);
        mLocked = false;
        mLock.setVisibility(INVISIBLE);
        mCamera = null;
        mCurrentState = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels a pending fade but schedules no new one, so the indicator stays until
     * fadeSelectionIndicator or the next focus change. The fade-in animation only runs when the
     * indicator is currently GONE, so repeated calls do not restart it.
     */
    public void showSelectionIndicator() {
        if (mEnableSelectionIndicator) {
            mHandler.removeCallbacks(mIndicatorFadeRunnable);
            if (mSelectionIndicator.getVisibility() == GONE) {
                mSelectionIndicator.startAnimation(mFadeInAnimation);
                mSelectionIndicator.setVisibility(VISIBLE);
                if (mLocked) {
                    mLock.startAnimation(mFadeInAnimation);
                    mLock.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Called directly and by the 5-second delayed runnable. Visibility changes right after each
     * animation starts. The lock is only animated when the frame is locked.
     */
    public void fadeSelectionIndicator() {
        if (mEnableSelectionIndicator) {
            mSelectionIndicator.startAnimation(mFadeOutAnimation);
            mSelectionIndicator.setVisibility(GONE);
            if (mLocked) {
                mLock.startAnimation(mFadeOutAnimation);
                mLock.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * The overlay appears only when all three hold: the argument, the XML attribute and the
     * camera's pan/tilt support. It then hides itself after 60 s. Because of short-circuiting,
     * mCamera is only read when the first two are true. updateUiElements passes false in states 0,
     * 2 and 3, so those states never read mCamera.
     */
    public void updatePanTiltOverlay(boolean panTiltAble) {
        mHandler.removeCallbacks(mPanTiltFadeRunnable);
        if (panTiltAble && mEnablePanTiltOverlay && mCamera.getSupportsPanTilt()) {
            mPanTiltOverlay.setVisibility(VISIBLE);
            mHandler.postDelayed(mPanTiltFadeRunnable, 60000L);
        } else {
            mPanTiltOverlay.setVisibility(GONE);
        }
    }

    /**
     * The camera's last streaming type is set to TYPE_NONE first, so the priority check in the
     * connection listener starts from scratch. On the MJPEG path the requester must be created
     * before addNewMjpegTextureView, because creating it fills mMjpegPlayerViewEventListener,
     * which the texture view binder captures. On both paths mCamera must be set before the RTSP
     * listener is built.
     */
    public void initializeLiveVideoFrame(final CameraListItem cameraListItem, int customerId,
                                         TokenExpirationListener tokenExpirationListener) {

        cameraListItem.setLastStreamingType(ConnectionTypeEnum.TYPE_NONE);
        mTokenExpirationListener = tokenExpirationListener;

        if (cameraListItem.supportsRtspStreaming()) {
            resetMjpegData();
            setCameraListItem(cameraListItem);
            addNewRtspTextureView();
        } else {
            mRequester = createNewVideoStreamRequester(cameraListItem, this, customerId);
            setCameraListItem(cameraListItem);
            addNewMjpegTextureView();
        }
    }

    /**
     * Replaces the container's content with a new SynchronousSurfaceView and a new RTSP listener
     * built with the current mCamera. RtspSurfaceBinder routes that view's surface events to the
     * listener. unpauseUpdates also calls this to rebuild RTSP after a stop.
     */
    private void addNewRtspTextureView() {
        mVideoPlayerContainer.removeAllViews();
        SynchronousSurfaceView synchronousSurfaceView = new SynchronousSurfaceView(getContext());
        mRtspStreamingListener = new RtspPlayerViewEventListener(this, mCamera, synchronousSurfaceView);
        synchronousSurfaceView.setSurfaceListener(new RtspSurfaceBinder(mRtspStreamingListener));
        mVideoPlayerContainer.addView(synchronousSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * The binder captures mMjpegPlayerViewEventListener at this moment, so that field must already
     * hold the listener of the requester that will feed this view.
     */
    private void addNewMjpegTextureView() {
        mVideoPlayerContainer.removeAllViews();
        VideoPlayerTextureView videoPlayerTextureView = new VideoPlayerTextureView(getContext(), mDynamicFrameSizeHolder);
        videoPlayerTextureView.setListener(new MJpegSurfaceBinder(videoPlayerTextureView, mMjpegPlayerViewEventListener));
        mVideoPlayerContainer.addView(videoPlayerTextureView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * As a side effect, this replaces mMjpegPlayerViewEventListener with a new listener. The
     * requester receives all three endpoints plus the camera's credentials and MAC address.
     */
    private MjpegVideoStreamRequester createNewVideoStreamRequester(final CameraListItem cameraListItem, final LiveVideoFrame liveVideoFrame, int customerId) {
        mMjpegPlayerViewEventListener = new MJpegPlayerViewEventListener();
        MjpegVideoStreamRequester mjpegVideoStreamRequester = new MjpegVideoStreamRequester(customerId, liveVideoFrame,
                cameraListItem.getLocalEndpoint(), cameraListItem.getPublicEndpoint(), cameraListItem.getVpnEndpoint(),
                cameraListItem.getLogin(), cameraListItem.getPassword(), cameraListItem.getMacAddress(), mMjpegPlayerViewEventListener);
        mjpegVideoStreamRequester.registerCameraConnectionListener(new MjpegVideoStreamRequester.CameraConnectionListener() {
            @Override
            public void connectionEstablished(ConnectionTypeEnum connectionType) {
                // A connection type is recorded only when it ranks above the one already stored,
                // so a lower-priority connection never overwrites a better one. The frame is then
                // checked by object identity, and the camera is set again only if that frame still
                // shows this exact CameraListItem.
                if (connectionType.isHigherPriorityThan(cameraListItem.getLastStreamingType())) {
                    cameraListItem.setLastStreamingType(connectionType);
                    if (liveVideoFrame.getCamera() == cameraListItem) {
                        liveVideoFrame.setCameraListItem(cameraListItem);
                    }
                }
            }
        });

        return mjpegVideoStreamRequester;
    }

    private void setCameraListItem(CameraListItem cameraListItem) {
        mCamera = cameraListItem;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * No range check is applied. updateUiElements acts only on 0 to 3, and any other value leaves
     * the views unchanged.
     */
    public void setCurrentState(int videoState) {
        mCurrentState = videoState;
    }

    /**
     * The lock glyph is updated only when the argument is true. Otherwise its visibility waits for
     * the next focus change or indicator show/fade.
     */
    public void toggleLocked(boolean showLockWhenUnlocking) {
        mLocked = !mLocked;
        if (showLockWhenUnlocking) {
            mLock.setVisibility(mLocked ? VISIBLE : INVISIBLE);
        }
    }

    public void updateUiElements() {
        // Posting lets streaming threads call this method. mCurrentState is read when the runnable
        // executes, so several quick calls all show the latest state.
        post(new Runnable() {
            @Override
            public void run() {
                switch (mCurrentState) {
                    case 0: // uninitialized
                        // RTSP keeps its container visible while connecting, whereas MJPEG keeps
                        // it hidden until state 1.
                        mVideoPlayerContainer.setVisibility(currentCameraIsRtsp() ? VISIBLE : INVISIBLE);
                        mStatusTextLayout.setVisibility(GONE);
                        mStatusSubtext.setVisibility(GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                        updatePanTiltOverlay(false);
                        break;

                    case 1: // initialized
                        mVideoPlayerContainer.setVisibility(VISIBLE);
                        mStatusTextLayout.setVisibility(GONE);
                        mStatusSubtext.setVisibility(GONE);
                        mProgressBar.setVisibility(GONE);
                        updatePanTiltOverlay(true);
                        break;

                    case 2: // cannot connect
                        mVideoPlayerContainer.setVisibility(INVISIBLE);
                        mStatusTextLayout.setVisibility(VISIBLE);
                        mStatusSubtext.setVisibility(GONE);
                        // Falls back to the generic message when there is no camera or the camera
                        // has no description.
                        if (mCamera != null && mCamera.getCameraDescription() != null) {
                            mStatusText.setText(getContext().getString(R.string.live_video_cant_connect_to, mCamera.getCameraDescription()));
                        } else {
                            mStatusText.setText(R.string.live_video_cant_connect);
                        }
                        mProgressBar.setVisibility(GONE);
                        updatePanTiltOverlay(false);
                        break;

                    case 3: // stream ended
                        // The video container stays visible under the status text, and a VPN
                        // connection gets its own message.
                        mVideoPlayerContainer.setVisibility(VISIBLE);
                        mStatusTextLayout.setVisibility(VISIBLE);
                        mStatusSubtext.setVisibility(GONE);
                        if (mCamera != null && mCamera.getLastStreamingType() == ConnectionTypeEnum.TYPE_VPN) {
                            mStatusText.setText(R.string.live_video_stream_ended_vpn);
                        } else {
                            mStatusText.setText(R.string.live_video_stream_ended);
                        }
                        mProgressBar.setVisibility(GONE);
                        updatePanTiltOverlay(false);
                        break;
                }
            }
        });
    }

    private void setGlyph(TextView view, char glyph) {
        view.setTypeface(GlyphConstants.getCorrectTypeface(getContext(), glyph));
        view.setText(Character.toString(glyph));
    }

    /**
     * Only MJPEG has an explicit start. This method does nothing for RTSP.
     */
    public void startStreaming() {
        if (mRequester != null) {
            mRequester.start();
        }
    }

    /**
     * When both fields are set, only the MJPEG requester is stopped.
     */
    public void stopStreaming() {
        if (mRequester != null) {
            mRequester.stop();
        } else if (mRtspStreamingListener != null) {
            mRtspStreamingListener.stopStreaming();
        }
    }

    /**
     * This assumes an RTSP listener exists and does not check it for null.
     */
    public void setStateCantConnect() {
        mRtspStreamingListener.updateUiStreamCantConnect();
    }

    /**
     * MJPEG keeps its requester and only pauses it. RTSP stops completely, and unpauseUpdates then
     * builds a new surface view and listener.
     */
    public void pauseUpdates() {
        if (mRequester != null) {
            mRequester.pauseUpdates();
        } else if (mRtspStreamingListener != null) {
            stopStreaming();
        }
    }

    public void unpauseUpdates() {
        if (mRequester != null) {
            mRequester.unpauseUpdates();
        } else if (mRtspStreamingListener != null) {
            addNewRtspTextureView();
        }
    }

    /**
     * Returns false for a frame that has neither an MJPEG requester nor an RTSP listener.
     */
    public boolean isStreaming() {
        if (mRequester != null) {
            return mRequester.isStreaming();
        } else if (mRtspStreamingListener != null) {
            return mRtspStreamingListener.isStreaming();
        }
        return false;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public MjpegVideoStreamRequester getMjpegVideoStreamRequester() {
        return mRequester;
    }

    public MJpegPlayerViewEventListener getMjpegPlayerViewEventListener() {
        return mMjpegPlayerViewEventListener;
    }

    /**
     * For RTSP, the new frame is initialized from scratch with this camera, the app's selected
     * customer id and this frame's token listener. For MJPEG, the new frame receives this frame's
     * requester and listener (this frame keeps its references too). The listener is assigned
     * before the texture view is built, and the requester is retargeted last.
     */
    public void switchToFrame(LiveVideoFrame newFrame) {
        if (currentCameraIsRtsp()) {
            newFrame.initializeLiveVideoFrame(mCamera, AlarmMobile.getApplicationInstance().getSelectedCustomerId(),
                    mTokenExpirationListener);
        } else {
            newFrame.mRequester = mRequester;
            newFrame.mMjpegPlayerViewEventListener = mMjpegPlayerViewEventListener;
            newFrame.setCameraListItem(mCamera);
            newFrame.addNewMjpegTextureView();
            mRequester.switchToFrame(newFrame);
        }
    }

    /**
     * First tears down this frame's stream, then adopts newFrame's. The RTSP branch tests
     * newFrame's own camera but initializes this frame with newCamera. In the MJPEG branch this
     * frame takes newFrame's requester and listener, retargets and unpauses the requester, and
     * then clears newFrame's MJPEG fields so only this frame holds them. If this frame has no
     * camera, it takes the MJPEG branch, so mRequester must not be null.
     */
    public void switchCamera(CameraListItem newCamera, LiveVideoFrame newFrame) {
        if (currentCameraIsRtsp()) {
            resetRtspData();
        } else {
            mRequester.stop();
            resetMjpegData();
        }

        if (newFrame.currentCameraIsRtsp()) {
            initializeLiveVideoFrame(newCamera, AlarmMobile.getApplicationInstance().getSelectedCustomerId(),
                    mTokenExpirationListener);
            newFrame.resetRtspData();
        } else {
            mRequester = newFrame.getMjpegVideoStreamRequester();
            mMjpegPlayerViewEventListener = newFrame.getMjpegPlayerViewEventListener();
            setCameraListItem(newCamera);
            addNewMjpegTextureView();
            mRequester.switchToFrame(this);
            mRequester.unpauseUpdates();
            newFrame.resetMjpegData();
        }
    }

    private void resetMjpegData() {
        mRequester = null;
        mMjpegPlayerViewEventListener = null;
    }

    private void resetRtspData() {
        mRtspStreamingListener = null;
    }

    /**
     * These accessors dereference mCamera, so they need a camera set by initialization and must
     * not be called after reset().
     */
    public boolean cameraSupportsPanTilt() {
        return mCamera.getSupportsPanTilt();
    }

    public ArrayList<PanTiltPreset> getCameraPanTiltPresets() {
        return mCamera.getPanTiltPresetItems();
    }

    public String getCameraMacAddress() {
        return mCamera.getMacAddress();
    }

    public CameraListItem getCamera() {
        return mCamera;
    }

    /**
     * Returns false when no camera is set, so every caller treats an empty frame as MJPEG.
     */
    public boolean currentCameraIsRtsp() {
        return (mCamera != null && mCamera.supportsRtspStreaming());
    }

    /**
     * Passes this view's id so the listener can tell which frame's session token expired.
     * mTokenExpirationListener is only set by initializeLiveVideoFrame.
     */
    public void onTokenExpired() {
        Bundle args = new Bundle();
        args.putInt("EXTRA_FRAME_ID_WITH_EXPIRED_SESSION_TOKEN", getId());
        mTokenExpirationListener.onTokenExpired(args);
    }

    /**
     * Only the focus listener reads this flag. The change takes effect on the next focus event,
     * which then keeps the indicator shown and skips the 5-second fade.
     */
    public void setKeepSelectionIndicatorVisible(boolean keepSelectionIndicatorVisible) {
        mKeepSelectionIndicatorVisible = keepSelectionIndicatorVisible;
    }
}
