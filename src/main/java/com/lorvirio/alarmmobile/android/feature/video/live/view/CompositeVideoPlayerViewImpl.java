/*
 * Builds and drives one live camera tile: a FrameLayout that stacks, bottom to top, a
 * gesture-handling VideoPlayerContainer, a slow-connection text, a preview image, a not-supported
 * message, a tap marker, a restart/progress layout and a can't-connect layout. createVideoView
 * fills the container with a WebRTC, RTSP or MJPEG rendering view chosen by protocol, tags it
 * "SURFACE_TAG" so later lookups can find it, and wires pinch, drag, tap and long-press detectors
 * that report to the registered LivePlayerViewEventListener along with mCamera. The inner binder
 * classes pass each protocol's surface lifecycle to that same listener, which in turn supplies the
 * streams. The show* methods switch the overlays between the live, restart, can't-connect and
 * not-supported states. For enhanced mode, createEnhancedModeSurface must run before
 * showEnhancedModeView: it inserts a second surface beneath the current one, which the later call
 * wipes away.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamProtocolEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnPositionChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.DynamicFrameSizeHolder;
import com.lorvirio.alarmmobile.android.videostreamer.mjpeg.VideoPlayerView;
import com.lorvirio.alarmmobile.android.view.BrandedProgressBar;
import com.lorvirio.alarmmobile.android.view.TintableImageView;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * This class is the root of a composite pattern that represents the Video Player View.
 * It contains all of the other views that represent the Live Video Player.
 * It has several methods that manage making the actual Video Player visible.
 * The Video Player is inside the VideoPlayerContainer so we can put listeners on it to allow gestures with the video.
 * The "images" that are shown before the video starts are placed directly on this parent view.
 * The "Not supported" text is also placed directly on this parent view.
 */
public class CompositeVideoPlayerViewImpl extends FrameLayout implements CompositeVideoPlayerView,
        VideoPlayerView.OnFirstFrameConsumedListener {
    /**
     * Child index in mVideoPlayerContainer where each rendering surface is inserted; by default a
     * ViewGroup draws lower indices first, so a surface added here sits beneath any view already
     * in the container.
     */
    private static int CURRENT_PLAYER_INDEX = 0;

    /**
     * Parent of the rendering surface; it holds the touch, scale and gesture detectors, is resized
     * by letterboxing, is crossfaded in, and is searched by tag for the current and enhanced
     * surfaces.
     */
    private VideoPlayerContainer mVideoPlayerContainer;
    /**
     * Inflated 16:9 preview layout; the ImageView inside it (R.id.image_view_16x9) holds the still
     * image shown before video starts and under the restart or can't-connect overlays.
     */
    private View mPreviewOverlayWrapper;

    /**
     * The TextView that we overlay when the video stream is not supported by the phone.
     */
    private TextView mNotSupportedView;

    /**
     * The Layout we inflate that has all the items required to attempt to restart the live feed if the restart
     * button is clicked.
     */
    private RelativeLayout mRestartLiveVideoLayout;

    /**
     * The progress bar used in mRestartLiveVideoLayout to indicate we're connecting
     */
    private ProgressBar mProgressBar;

    /**
     * The container for the restart button (inside a RelativeLayout) for use in
     * adjusting gravity.
     */
    private RelativeLayout mRestartButtonContainer;

    /**
     * The restart button used in mRestartLiveVideoLayout to allow for restarting Live
     * Video.
     */
    private ImageView mRestartButton;

    /**
     * A view showing the user where they tapped the live video card.
     */
    private ImageView mPanTiltClickTargetView;

    /**
     * A view containing the live videos connection text.
     */
    private FrameLayout mConnectionTextContainer;

    /*
     * View container for displaying the stream type which is being used
     * (e.g. WebRTC, RTSP, etc...)
     */
    private TextView mStreamTypeDebug;

    /**
     * The Cant Connect layout we inflate
     */
    private ConstraintLayout mCantConnectLayout;

    /**
     * Receives every tap, gesture, button and surface event. Many paths check it for null, but the
     * confirmed single tap, the enhanced-mode callbacks and the first-MJPEG-frame callback call it
     * directly, so it must be set before those can fire.
     */
    private CompositeVideoPlayerView.LivePlayerViewEventListener mLivePlayerTouchListener;

    /**
     * True from the start of doTapToCenterAnimation until its 2000 ms cleanup runnable; a long
     * press in that window still moves the marker but does not restart the animation.
     */
    private boolean mAnimatingTapToCenter;

    // Default position of the grid.
    private int mGridPosition;

    /*
     * Used to control the render size of the video when using MJPEG
     */
    private final DynamicFrameSizeHolder mDynamicFrameSizeHolder = new DynamicFrameSizeHolder();

    /**
     * The member model for the live feed. We use this when passing in the callback.
     */
    private CameraMemberModel mCamera;

    /**
     * The onTouchListener set on the VideoPlayerContainer for use in detecting the single tap.
     */
    private View.OnTouchListener mVideoPlayerOnTouchListener;

    /**
     * Class constructor.
     */
    public CompositeVideoPlayerViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init builds every child here, so the XML path and the dynamic constructor get the same
        // view stack; mCamera and mLivePlayerTouchListener are still null at this point.
        init();
    }

    /**
     * Clients should use this constructor to create this view dynamically.
     */
    public CompositeVideoPlayerViewImpl(Context context, CameraMemberModel camera, CompositeVideoPlayerView.LivePlayerViewEventListener listener) {
        // Runs init through the inflation constructor before the camera and listener are stored;
        // the click handlers built in init read these fields only when clicked, so they see the
        // values assigned below.
        this(context, null);
        mCamera = camera;
        mLivePlayerTouchListener = listener;
    }

    /**
     * Creates and configures the child views.
     */
    private void init() {
        mVideoPlayerContainer = new VideoPlayerContainer(getContext());

        //placeholder view for the ID to find later.
        FrameLayout placeholderView = new FrameLayout(getContext());
        // The container starts with one untagged child and no SURFACE_TAG view, so
        // getVideoPlayerView returns null until createVideoView replaces it.
        mVideoPlayerContainer.addView(placeholderView);
        LayoutInflater viewInflater = LayoutInflater.from(getContext());

        // Inflated with attachToRoot false so the layout params are generated for this parent;
        // addChildViews attaches these views later at fixed indices.
        mPreviewOverlayWrapper = viewInflater.inflate(R.layout.image_view_16x9_layout, this, false);
        mNotSupportedView = (TextView) viewInflater.inflate(R.layout.live_video_text_view_layout, this, false);

        //padding to show the text on smaller devices.
        int sidePadding = ScreenUtils.dpToPixels(8f);
        mNotSupportedView.setPaddingRelative(sidePadding, 0, sidePadding, 0);

        mPanTiltClickTargetView = new ImageView(getContext());
        mRestartLiveVideoLayout = (RelativeLayout) viewInflater.inflate(R.layout.live_video_restart_layout,
                this, false);
        // The cast requires the layout's progress bar to be a BrandedProgressBar.
        mProgressBar = (BrandedProgressBar) mRestartLiveVideoLayout.findViewById(R.id.live_video_progress_bar);
        mRestartButtonContainer = mRestartLiveVideoLayout.findViewById(R.id.live_video_restart_button);
        mRestartButton = mRestartLiveVideoLayout.findViewById(R.id.live_video_restart_glyph);

        mRestartButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onRestartButtonClicked(mCamera);
                    // After the restart request the scale is reported as 1, the same value
                    // setGestureDetectors reports for a new surface.
                    mLivePlayerTouchListener.onScaleChanged(mCamera, 1);
                }
            }
        });

        mConnectionTextContainer = new FrameLayout(getContext());
        TextView mConnectionText;
        mConnectionText = (TextView) viewInflater.inflate(R.layout.live_video_connection_text, this, false);
        mConnectionText.setVisibility(View.VISIBLE);
        mConnectionTextContainer.addView(mConnectionText);
        // The connection text stays hidden until showSlowConnectionMessage(true);
        // showLiveVideoPlayer, the restart layout, showUnableToConnect and showNotSupported hide
        // it again.
        mConnectionTextContainer.setVisibility(GONE);

        mCantConnectLayout = (ConstraintLayout) viewInflater.inflate(R.layout.live_video_cant_connect_layout, this, false);
        mCantConnectLayout.findViewById(R.id.live_troubleshoot).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLivePlayerEventListenerRegistered()) {
                    // Both can't-connect buttons hand this view's camera model to the listener and
                    // do nothing while no listener is registered.
                    mLivePlayerTouchListener.onTroubleshootClicked(CompositeVideoPlayerViewImpl.this.mCamera);
                }
            }
        });
        mCantConnectLayout.findViewById(R.id.live_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onRetryClicked(CompositeVideoPlayerViewImpl.this.mCamera);
                }
            }
        });

        mPanTiltClickTargetView.setImageResource(R.drawable.icon_video_click_target);
        mPanTiltClickTargetView.setVisibility(View.INVISIBLE);

        // The marker starts INVISIBLE and is switched to GONE by a runnable posted to the marker
        // itself, which runs later on the UI thread rather than during init.
        mPanTiltClickTargetView.post(new Runnable() {
            @Override
            public void run() {
                mPanTiltClickTargetView.setVisibility(View.GONE);
            }
        });

        mRestartLiveVideoLayout.setVisibility(View.GONE);
        mCantConnectLayout.setVisibility(View.GONE);

        //adds all of the views in the view stack.
        addChildViews();
    }

    /**
     * Add the views that make up the full view.
     * Contains the VideoPlayer, the preview image, TextView, ProgressBar, RestartButton, ImageView.
     */
    private void addChildViews() {
        // The indices fix the stacking order: FrameLayout draws later children over earlier ones,
        // so every overlay covers the video container at index 0.
        addView(mVideoPlayerContainer, 0, newFrameParam(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mConnectionTextContainer, 1, newFrameParam(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mPreviewOverlayWrapper, 2, newFrameParam(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mNotSupportedView, 3, newFrameParam(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mPanTiltClickTargetView, 4, newFrameParam(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mRestartLiveVideoLayout, 5, newFrameParam(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mCantConnectLayout, 6, newFrameParam(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));

        addStreamTypeViewDebug();
    }

    private LayoutParams newFrameParam(int width, int height, int gravity) {
        return new LayoutParams(width, height, gravity);
    }

    private boolean isLivePlayerEventListenerRegistered() {
        return mLivePlayerTouchListener != null;
    }

    /**
     * Do a fade in and fade out animation on the ImageView created when
     * the user taps on the live player
     */
    private void doTapToCenterAnimation() {
        // If we're already animating don't animate again.
        if (mAnimatingTapToCenter) {
            return;
        }

        mAnimatingTapToCenter = true;
        // new Handler() binds to the calling thread's looper, and both delayed runnables run
        // there, so this must be called on a looper thread, as a touch callback is.
        final Handler mHandler = new Handler();

        // Timeline: fade in to 75% alpha over 0-500 ms, hold until 1500 ms, fade out over
        // 1500-2000 ms, then hide and clear the flag at 2000 ms; setFillAfter keeps each end alpha
        // between the steps.
        final Animation animFadeInQuick = new AlphaAnimation(0, 0.75f);
        animFadeInQuick.setDuration(500);
        animFadeInQuick.setFillAfter(true);

        final Animation animFadeOut = new AlphaAnimation(0.75f, 0);
        animFadeOut.setDuration(500);
        animFadeOut.setFillAfter(true);

        mPanTiltClickTargetView.startAnimation(animFadeInQuick);
        mPanTiltClickTargetView.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPanTiltClickTargetView.startAnimation(animFadeOut);
            }
        }, 1500);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPanTiltClickTargetView.setVisibility(View.GONE);
                // The flag is cleared here rather than when the fade-out starts, so the next long
                // press can only animate once the marker is GONE.
                mAnimatingTapToCenter = false;
            }
        }, 2000);
    }

    private ImageView getPreviewOverlay() {
        // Searched inside the wrapper on each call; it returns null if the layout lacks that id,
        // which clearPreviewImage checks for.
        return mPreviewOverlayWrapper.findViewById(R.id.image_view_16x9);
    }

    @Override
    public void setLivePlayerViewEventListener(CompositeVideoPlayerView.LivePlayerViewEventListener callback) {
        mLivePlayerTouchListener = callback;
    }

    /**
     * Sets the background color for the video player.
     *
     * @param colorId A color res ID. IE. R.color.black
     */
    @Override
    public void setVideoBackgroundColor(int colorId) {
        int colorInt = ContextCompat.getColor(getContext(), colorId);
        // Only the container is coloured, so when letterboxing shrinks it, the bands around it
        // show this view's own background instead.
        mVideoPlayerContainer.setBackgroundColor(colorInt);
    }

    @Override
    public void setRestartIcon(CameraMemberModel session, @DrawableRes int icon) {
        // Sets the icon on the single restart button whatever session is passed; each instance
        // serves one camera.
        mRestartButton.setImageResource(icon);
    }

    @Override
    public void showLiveVideoPlayer(CameraMemberModel session) {
        mConnectionTextContainer.setVisibility(View.GONE);

        // Fades the video container in while the preview wrapper fades out and ends GONE over 800
        // ms; the remaining overlays are hidden at once below.
        ViewUtils.crossfadeViews(mVideoPlayerContainer, mPreviewOverlayWrapper, View.GONE,
                800, true);

        mNotSupportedView.setVisibility(View.GONE);
        mRestartLiveVideoLayout.setVisibility(View.GONE);
        mCantConnectLayout.setVisibility(View.GONE);
    }

    /**
     * Class private method. Use this to show the exposed Restart Layout methods to any outside classes.
     *
     * @param showProgress        boolean to represent the visibility of the progress bar.
     * @param showRestartButton   boolean to represent the visibility of the restart button.
     */
    private void showRestartLayout(boolean showProgress, boolean showRestartButton) {
        // Leaves the preview wrapper's visibility alone; the public overload sets it VISIBLE
        // before delegating here.
        mConnectionTextContainer.setVisibility(View.GONE);
        mNotSupportedView.setVisibility(View.GONE);
        mRestartLiveVideoLayout.setVisibility(View.VISIBLE);

        // For example showProgress true with showRestartButton false gives the connecting state,
        // with the spinner and no button.
        mProgressBar.setVisibility(showProgress ? VISIBLE : GONE);

        mRestartButtonContainer.setVisibility(showRestartButton ? VISIBLE : GONE);
        mCantConnectLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the preview image together with the restart layout.
     */
    @Override
    public void showRestartLayout(CameraMemberModel session, boolean showProgress, boolean showRestartButton) {
        mPreviewOverlayWrapper.setVisibility(VISIBLE);
        showRestartLayout(showProgress, showRestartButton);
    }

    @Override
    public ImageView getPreviewImageView(CameraMemberModel session) {
        return getPreviewOverlay();
    }

    /**
     * Swaps in the enhanced mode surface with a scrubber animation, then lets the view respond to user gestures
     */
    @Override
    public void showEnhancedModeView(CameraMemberModel session, int scrubberColor) {
        // The current surface is the one wiped away; after createEnhancedModeSurface the enhanced
        // surface lies beneath it in the container.
        final SynchronousSurfaceView inactiveFrame = getSynchronousSurfaceView();
        SynchronousSurfaceView activeFrame = getEnhancedModeView();

        if (inactiveFrame == null || activeFrame == null) {
            // Without both surfaces there is nothing to animate, so gestures are simply
            // re-enabled.
            blockGesturesOnVideoPlayer(mCamera, false);
        } else {
            doEnhancedModeAnimation(inactiveFrame, scrubberColor, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the wipe finishes, the old frame is removed, leaving the enhanced
                    // surface as the container's video.
                    mVideoPlayerContainer.removeView(inactiveFrame);
                    mLivePlayerTouchListener.onEnhanceAnimationEnd(CompositeVideoPlayerViewImpl.this.mCamera);
                    blockGesturesOnVideoPlayer(mCamera, false);
                    SynchronousSurfaceView frame = getEnhancedModeView();
                    if (frame == null) {
                        return;
                    }
                    // Retagging makes getVideoPlayerView return this surface and
                    // getEnhancedModeView return null from now on.
                    frame.setTag("SURFACE_TAG");
                    // Detectors are rebuilt for the promoted surface, which also reports scale 1
                    // to the listener.
                    setGestureDetectors(frame);
                }
            });
        }
    }

    private void doEnhancedModeAnimation(final SynchronousSurfaceView inactiveFrame, int scrubberColor,
                                         AnimatorListenerAdapter onAnimationEnd) {
        // The wipe range and both clip rects use this whole view's measured size, not the frame's
        // own size.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        final float frameScale = inactiveFrame.getScaleX();
        final Rect childClipArea = new Rect(0, 0, width, height);
        final Rect parentClipArea = new Rect(0, 0, width, height);
        // scrubber line width should always be 5 px, no matter the scale of the view
        final int scrubberWidth = (int) (5.0f / frameScale);
        // The frame's background only shows where its texture view is clipped away; the wider
        // parent clip trims that to a thin coloured strip.
        inactiveFrame.setBackgroundColor(scrubberColor);
        ValueAnimator animator = ValueAnimator.ofInt(width, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int)valueAnimator.getAnimatedValue();
                // animatedValue runs from width down to 0, so the left edge moves from 0 to width:
                // with width 1000 and value 600 the texture view keeps x 400-1000 and the frame
                // keeps x from 400 minus scrubberWidth, exposing the strip and, further left, the
                // enhanced surface underneath.
                childClipArea.left = width - animatedValue;
                parentClipArea.left = childClipArea.left - scrubberWidth;
                inactiveFrame.getTextureView().setClipBounds(childClipArea);
                inactiveFrame.setClipBounds(parentClipArea);
            }
        });
        animator.addListener(onAnimationEnd);
        // The caller's listener runs when this 3000 ms sweep ends.
        animator.setDuration(3000);
        animator.start();
    }

    @Override
    public void createEnhancedModeSurface(CameraMemberModel camera) {
        final SynchronousSurfaceView backgroundPlayer = new SynchronousSurfaceView(getContext(), true);
        // A separate tag lets getEnhancedModeView find this view while the current surface still
        // holds SURFACE_TAG.
        backgroundPlayer.setTag("ENHANCED_MODE_SURFACE_TAG");
        backgroundPlayer.setSurfaceListener(new SynchronousSurfaceView.SurfaceListener() {
            @Override
            public void surfaceCreated() {
                mLivePlayerTouchListener.enhancedModeSurfaceCreated(CompositeVideoPlayerViewImpl.this.mCamera);
                // Once the new surface exists, the current surface's SurfaceListener (an
                // RtspSurfaceBinder when created by createVideoView) is taken off it via
                // removeSurfaceListener and set on the new view, so later surface events for this
                // tile come from the enhanced surface.
                SynchronousSurfaceView videoPlayer = getSynchronousSurfaceView();
                SynchronousSurfaceView.SurfaceListener listener = videoPlayer.getSurfaceListener();
                videoPlayer.removeSurfaceListener();
                backgroundPlayer.setSurfaceListener(listener);
            }

            @Override
            public void surfaceDestroyed() {

            }
        });
        // Inserting at index 0 pushes the current surface to index 1, so it draws over the new one
        // until the wipe removes it.
        mVideoPlayerContainer.addView(
                backgroundPlayer,
                CURRENT_PLAYER_INDEX,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public Surface getEnhancedModeSurface(CameraMemberModel camera) {
        // Valid only while some view carries ENHANCED_MODE_SURFACE_TAG, that is between
        // createEnhancedModeSurface and the end of the wipe in showEnhancedModeView.
        return getEnhancedModeView().getSurface();
    }

    @Override
    public boolean shouldPerformEnhanceAnimation(CameraMemberModel camera) {
        // True only while both the enhanced surface and the tagged current surface are in the
        // container, the same pair showEnhancedModeView needs to animate.
        return getEnhancedModeView() != null && getVideoPlayerView() != null;
    }

    @Override
    public void blockGesturesOnVideoPlayer(CameraMemberModel camera, boolean shouldBlockGestures) {
        // showEnhancedModeView passes false here to re-enable gestures once the wipe ends or
        // cannot run.
        mVideoPlayerContainer.disallowTouchEvents(shouldBlockGestures);
    }

    /**
     * Sets The grid position.
     *
     * @param position The position of the grid item represented by the live video player.
     */
    public void setGridPosition(int position) {
        mGridPosition = position;
    }

    /**
     * Gets the grid position
     *
     * @return Returns the position of the grid item of the live video player.
     */
    public int getGridPosition() {
        return mGridPosition;
    }

    private void addStreamTypeViewDebug() {
    }

    @Override
    public void showStreamType(CameraMemberModel camera, String streamType, boolean showStreamType) {
        if (mStreamTypeDebug != null) {
            mStreamTypeDebug.setVisibility(showStreamType ? View.VISIBLE : View.GONE);
            mStreamTypeDebug.setText(streamType);
        }
    }

    @Override
    public void clearPreviewImage(CameraMemberModel session) {
        ImageView preview = getPreviewOverlay();
        if (preview != null) {
            // Resets the preview to the default darkened placeholder; only the can't-connect
            // overlay is hidden, others keep their state.
            preview.setImageResource(R.drawable.video_card_default_camera_preview_darken);
        }
        mCantConnectLayout.setVisibility(View.GONE);
    }

    @Override
    public void showUnableToConnect(CameraMemberModel camera) {
        mConnectionTextContainer.setVisibility(View.GONE);
        mNotSupportedView.setVisibility(View.GONE);
        mRestartLiveVideoLayout.setVisibility(View.GONE);
        // Unlike showNotSupported, the preview stays visible beneath the can't-connect layout.
        mPreviewOverlayWrapper.setVisibility(View.VISIBLE);
        mCantConnectLayout.setVisibility(View.VISIBLE);
        final TextView message = mCantConnectLayout.findViewById(R.id.live_video_cant_connect_message);
        // The message is formatted with the camera's description; this is the one interface method
        // here that reads its camera argument.
        String messageText = getContext().getString(
                R.string.camera_disconnected, camera.getCameraDescription());

        if (camera.isNestCamera()) {
            // We don't want to show troubleshooting text or button for restart camera action in nest cameras
            mCantConnectLayout.findViewById(R.id.live_troubleshoot).setVisibility(GONE);

            // Reposition retry button to be centered in the center of the layout
            TintableImageView retryImage = mCantConnectLayout.findViewById(R.id.live_retry);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) retryImage.getLayoutParams();
            // Zeroing the end margin and constraining both start and end to the parent centres the
            // retry button horizontally; these constraint changes remain on this layout for later
            // calls.
            params.setMarginEnd(0);
            retryImage.setLayoutParams(params);

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mCantConnectLayout);
            constraintSet.connect(R.id.live_retry, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
            constraintSet.connect(R.id.live_retry, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
            constraintSet.applyTo(mCantConnectLayout);
        }

        message.setText(messageText);
    }

    @Override
    public void showNotSupported(CameraMemberModel camera, @StringRes int reason, boolean comingFromHomeADT) {
        mConnectionTextContainer.setVisibility(View.GONE);
        // With the preview hidden, the message shows over whatever the video container draws.
        mPreviewOverlayWrapper.setVisibility(View.GONE);
        mNotSupportedView.setVisibility(View.VISIBLE);
        mNotSupportedView.setText(getContext().getString(reason));
        mRestartLiveVideoLayout.setVisibility(View.GONE);
        mCantConnectLayout.setVisibility(View.GONE);

        if (comingFromHomeADT) {
            // Only this variant recolours the text, to white on a transparent background; a later
            // call with false does not restore the previous colours.
            updateNotSupportedADT();
        }
    }

    private void updateNotSupportedADT() {
        mNotSupportedView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mNotSupportedView.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void showSlowConnectionMessage(CameraMemberModel camera, boolean showMessage) {
        // Toggles only the connection text and leaves every other overlay as it is.
        mConnectionTextContainer.setVisibility(showMessage ? View.VISIBLE : View.GONE);
    }

    private void letterboxIfNeeded(boolean letterboxCard) {
        LayoutParams videoParams =
                (LayoutParams) mVideoPlayerContainer.getLayoutParams();
        if (letterboxCard) {
            int maxWidth = getMeasuredWidth();
            int maxHeight = getMeasuredHeight();
            // Integer division keeps an exact 16:9 multiple that fits: 1080x700 gives factors 67
            // and 77, so the container becomes 1072x603, centred by its gravity; before the first
            // measure the sizes are 0 and the container becomes 0x0.
            int widthFactor = maxWidth / 16;
            int heightFactor = maxHeight / 9;
            int smallestFactor = widthFactor < heightFactor ? widthFactor : heightFactor;
            videoParams.width = smallestFactor  * 16;
            videoParams.height = smallestFactor * 9;
        } else {
            videoParams.width = LayoutParams.MATCH_PARENT;
            videoParams.height = LayoutParams.MATCH_PARENT;
        }
        mVideoPlayerContainer.setLayoutParams(videoParams);
    }

    @Override
    public void createVideoView(CameraMemberModel camera, StreamProtocolEnum streamType,
                                boolean disableConstrainedBaseLine, boolean letterboxCard) {
        // Drops the previous surface, enhanced surface or placeholder first, so only the new view
        // carries SURFACE_TAG.
        mVideoPlayerContainer.removeAllViews();
        letterboxIfNeeded(letterboxCard);
        View mFrameView;

        switch (streamType) {
            case WEBRTC:
                mFrameView = createWebRTCSurface(getContext());
                break;
            case RTSP:
                mFrameView = createRtspSurface(getContext(), disableConstrainedBaseLine);
                break;
            case MJPEG:
                mFrameView = createMjpegSurface(getContext(), disableConstrainedBaseLine);
                break;
            default:
                // An unknown protocol gets a plain View that is tagged and gets gestures but
                // renders nothing and has no binder for surface events.
                mFrameView = new View(getContext());
                break;
        }

        // Every later lookup, getVideoPlayerView and the surface getters, finds the view by this
        // tag.
        mFrameView.setTag("SURFACE_TAG");

        // The single-tap-confirmed handler built in setGestureDetectors calls
        // mVideoPlayerOnTouchListener, so it has to exist before a tap is confirmed; creating it
        // first guarantees that.
        setVideoPlayerOnTouchListener();
        setGestureDetectors(mFrameView);

        mVideoPlayerContainer.addView(
                mFrameView,
                CURRENT_PLAYER_INDEX,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private View createWebRTCSurface(Context context) {
        // Uses the shared EglBase from EglBaseWrapper, the same one getWebRTCSurfaceRenderer
        // returns, plus a WebRTCSurfaceBinder for create and destroy events.
        return new WebRTCSurfaceImpl(context, null, 0, EglBaseWrapper.getEglBase(), new WebRTCSurfaceBinder());
    }

    private View createRtspSurface(Context context, boolean disableConstrainedBaseLine) {
        SynchronousSurfaceView synchronousSurfaceView = new SynchronousSurfaceView(context, disableConstrainedBaseLine);
        // The binder only reports creation and destruction; the Surface itself is fetched later
        // through getRtspSurface.
        synchronousSurfaceView.setSurfaceListener(new RtspSurfaceBinder());
        return synchronousSurfaceView;
    }

    private View createMjpegSurface(Context context, boolean disableConstrainedBaseLine) {
        View view;
        // Use a surface view on API 24+ unless a texture view was requested; otherwise fall back to a texture view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !disableConstrainedBaseLine) {
            VideoPlayerSurfaceView videoPlayerSurfaceView = new VideoPlayerSurfaceView(context);
            // Both variants register this class for the first-frame callback and an
            // MJpegSurfaceBinder for lifecycle; only the texture variant holds
            // mDynamicFrameSizeHolder, which the binder fills with the grid cell size.
            videoPlayerSurfaceView.setFirstFrameConsumedListener(this);
            videoPlayerSurfaceView.setSurfaceHolderCallback(new MJpegSurfaceBinder(videoPlayerSurfaceView));
            view = videoPlayerSurfaceView;
        } else {
            VideoPlayerTextureView videoPlayerTextureView = new VideoPlayerTextureView(context, mDynamicFrameSizeHolder);
            videoPlayerTextureView.setFirstFrameConsumedListener(this);
            videoPlayerTextureView.setListener(new MJpegSurfaceBinder(videoPlayerTextureView));
            view = videoPlayerTextureView;
        }
        return view;
    }

    @Override
    public Surface getRtspSurface(CameraMemberModel camera) {
        // The cast requires the SURFACE_TAG view to be a SynchronousSurfaceView: the RTSP surface
        // or the promoted enhanced surface.
        return getSynchronousSurfaceView().getSurface();
    }

    @Override
    public VideoSink getWebRTCVideoSink(CameraMemberModel camera) {
        WebRTCSurfaceImpl webRTCSurface = (WebRTCSurfaceImpl) getVideoPlayerView();
        // After logging, returns null when no tagged view exists, for example before
        // createVideoView or after detachSurfaceView.
        if (webRTCSurface == null) {
            BaseLogger.e("The WebRTC Surface is null");
            return null;
        }
        return webRTCSurface.getSurface();
    }

    @Override
    public EglBase getWebRTCSurfaceRenderer(CameraMemberModel camera) {
        return EglBaseWrapper.getEglBase();
    }

    private View getVideoPlayerView() {
        // findViewWithTag matches with equals and searches the container and its descendants,
        // returning the first match.
        return mVideoPlayerContainer.findViewWithTag("SURFACE_TAG");
    }

    private SynchronousSurfaceView getSynchronousSurfaceView() {
        return (SynchronousSurfaceView) getVideoPlayerView();
    }

    private SynchronousSurfaceView getEnhancedModeView() {
        return (SynchronousSurfaceView) mVideoPlayerContainer.findViewWithTag("ENHANCED_MODE_SURFACE_TAG");
    }

    @Override
    public void detachSurfaceView(CameraMemberModel camera) {
        mVideoPlayerContainer.removeAllViews();
        // The untagged placeholder means getVideoPlayerView returns null until createVideoView
        // runs again.
        mVideoPlayerContainer.addView(new FrameLayout(getContext()));
    }

    private void setVideoPlayerOnTouchListener() {
        mVideoPlayerOnTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the event and reports a single tap with the camera; in this class it is
                // only called from the single-tap-confirmed handler, not set on a view.
                CompositeVideoPlayerViewImpl.this.mLivePlayerTouchListener.onLivePlayerSingleTap(CompositeVideoPlayerViewImpl.this.mCamera);
                return true;
            }
        };
    }

    private void onLiveVideoLongPressed(View v, final float xPos, final float yPos) {
        boolean isTouchEventRelevant = mLivePlayerTouchListener.isLivePlayerTouchEventRelevant(mCamera);
        float movedX = xPos - v.getLeft();
        float movedY = yPos - v.getTop();
        // The press counts only when the listener deems touch relevant and the point, relative to
        // the view's left and top, lies strictly inside the view; a point exactly on an edge is
        // rejected.
        boolean relevantLongPress = isTouchEventRelevant
                && movedX > 0
                && movedX < v.getWidth()
                && movedY > 0
                && movedY < v.getHeight();

        if (relevantLongPress) {
            // Show click target location animation.
            int xTapPos = (int) (xPos) - (mPanTiltClickTargetView.getWidth() / 2);
            int yTapPos = (int) (yPos) - (mPanTiltClickTargetView.getHeight() / 2);

            mPanTiltClickTargetView.setX(xTapPos);
            mPanTiltClickTargetView.setY(yTapPos);
            doTapToCenterAnimation();

            //next we get the percentage by taking the original pixel value divided by the width/height
            // of the view. Then we multiply it by 100.
            int xprctPos = (int) (movedX / v.getWidth() * 100f);
            int yprctPos = (int) (movedY / v.getHeight() * 100f);
            mLivePlayerTouchListener.onLongPressed(mCamera, xprctPos, yprctPos);
        }
    }

    private void onSynchronizedScaleOrPositionChanged(float scaleFactor) {
        View videoPlayerView = getVideoPlayerView();
        // Nothing is sent without a listener or a tagged surface; computeCenterCoordinates returns
        // the centre as an array whose first two elements are forwarded along with the scale.
        if (isLivePlayerEventListenerRegistered() && videoPlayerView != null) {
            double[] centerCoordinates =
                    VideoUtils.computeCenterCoordinates(mVideoPlayerContainer, videoPlayerView, scaleFactor);
            mLivePlayerTouchListener.onSynchronizedScaleOrPositionChanged(mCamera,
                    (float) centerCoordinates[0], (float) centerCoordinates[1], scaleFactor);
        }
    }

    private void setGestureDetectors(final View videoPlayerView) {
        // One listener serves all scale reports: onScaleChanged forwards the raw factor, while
        // onSynchronizedScaleChanged also recomputes the centre point.
        final OnScaleChangedListener scaleListener = new OnScaleChangedListener() {
            @Override
            public void onScaleChanged(float scaleFactor) {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onScaleChanged(mCamera, scaleFactor);
                }
            }

            @Override
            public void onSynchronizedScaleChanged(float scaleFactor) {
                onSynchronizedScaleOrPositionChanged(scaleFactor);
            }
        };
        // Report the initial, unscaled state.
        scaleListener.onScaleChanged(1f);

        // The listener for when the view has been moved to a new position.
        final OnPositionChangedListener gestureListener = new OnPositionChangedListener() {
            @Override
            public void onPositionChanged() {
                // Reads the tagged view again rather than the captured parameter, so after an
                // enhanced-mode swap it uses whichever surface is current; getScaleX stands for
                // the whole scale.
                View videoPlayerView = getVideoPlayerView();
                if (videoPlayerView != null) {
                    float scaleFactor = videoPlayerView.getScaleX();
                    // If the view was just moved, then the scale has not changed but the position has,
                    // so we want to calculate the position of the central pixel and send it off
                    onSynchronizedScaleOrPositionChanged(scaleFactor);
                }
            }
        };

        // The same double-tap listener instance is handed to both the scale detector and the
        // gesture detector below.
        final VideoDoubleTapListener doubleTapListener = new VideoDoubleTapListener(videoPlayerView, scaleListener);

        doubleTapListener.setOnSingleTapConfirmedListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Delegates the confirmed tap and returns false regardless of the delegate's
                // result.
                mVideoPlayerOnTouchListener.onTouch(view, motionEvent);
                return false;
            }
        });

        doubleTapListener.setOnLongPressedListener(new VideoDoubleTapListener.OnLongPressedListener() {
            @Override
            public void onLongPressed(View videoPlayerView, MotionEvent event) {
                if (isLivePlayerEventListenerRegistered()) {
                    // Raw event coordinates are passed on; onLiveVideoLongPressed subtracts the
                    // view's left and top itself.
                    onLiveVideoLongPressed(videoPlayerView, event.getX(), event.getY());
                }
            }
        });

        doubleTapListener.setOnDoubleTapListener(new VideoDoubleTapListener.OnDoubleTapListener() {
            @Override
            public void onSingleTap() {
                if (isLivePlayerEventListenerRegistered()) {
                    mLivePlayerTouchListener.onSingleTap(mCamera);
                }
            }

            @Override
            public void onDoubleTap() {
                //Not implemented.
            }

        });

        // Called again for each new surface, these setters install detectors bound to the surface
        // passed in.
        mVideoPlayerContainer.setOnScaleChangedListener(scaleListener);
        mVideoPlayerContainer.setDoubleTapListener(doubleTapListener);

        mVideoPlayerContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(),
                new VideoScaleListener(videoPlayerView, mVideoPlayerContainer,
                        doubleTapListener,
                        scaleListener)));
        mVideoPlayerContainer.setGestureDetector(new GestureDetector(getContext(),
                new VideoGestureListener(videoPlayerView, mVideoPlayerContainer,
                        doubleTapListener, gestureListener)));
    }

    @Override
    public void onFirstMjpegFrameConsumed() {
        // Fired by either MJPEG view type when its first frame is consumed, then forwarded with
        // this view's camera.
        mLivePlayerTouchListener.onFirstMjpegFrameConsumed(mCamera);
    }

    public class MJpegSurfaceBinder implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {

        /**
         * The MJPEG view this binder feeds; callbacks from a SurfaceHolder and from a
         * SurfaceTexture both end in bindStream or unbindStream on it.
         */
        private VideoPlayerView mmVideoPlayerView;

        public MJpegSurfaceBinder(VideoPlayerView videoPlayerView) {
            mmVideoPlayerView = videoPlayerView;
        }

        private void onSurfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onMjpegSurfaceCreated(mCamera);

                final Point gridCellSize = mLivePlayerTouchListener.getGridCellSize();
                // Update the cell size before we bind the image input stream. This will ensure that
                // the first image rendered will be properly scaled to fill the width / height of the grid cell.
                mDynamicFrameSizeHolder.setCellSize(gridCellSize.x, gridCellSize.y);
                // Binding happens only while a listener is registered; without one the surface
                // stays empty.
                mmVideoPlayerView.bindStream(mLivePlayerTouchListener.getVideoFrameStream(mCamera));
            }
        }

        private void onSurfaceDestroyed() {
            if (isLivePlayerEventListenerRegistered()) {
                // As in creation, the listener hears of the change before the stream is touched.
                mLivePlayerTouchListener.onMjpegSurfaceDestroyed(mCamera);
                mmVideoPlayerView.unbindStream();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            onSurfaceCreated();
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            onSurfaceDestroyed();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            onSurfaceCreated();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            onSurfaceDestroyed();
            // Returning true lets TextureView release the SurfaceTexture itself after this call,
            // so nothing may render into it afterwards.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    // Passes cell weight changes on to the video player view when it is an MJPEG player.
    @Override
    public void onCellWeightChanged(boolean isCellExpanding) {
        View view = getVideoPlayerView();
        if (view instanceof VideoPlayerView) {
            ((VideoPlayerView)view).onCellWeightChanged(isCellExpanding);
        }
    }

    /**
     * Reports RTSP surface creation and destruction with this view's camera;
     * createEnhancedModeSurface can move an instance from the original surface to the enhanced
     * one.
     */
    public class RtspSurfaceBinder implements SynchronousSurfaceView.SurfaceListener {

        @Override
        public void surfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onRtspSurfaceCreated(mCamera);
            }
        }

        @Override
        public void surfaceDestroyed() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onRtspSurfaceDestroyed(mCamera);
            }
        }
    }

    /**
     * One instance is created per WebRTC surface; the destroy callback hands the renderer to the
     * listener along with the camera.
     */
    public class WebRTCSurfaceBinder implements WebRTCSurfaceListener {

        @Override
        public void onWebRTCSurfaceDestroyed(SurfaceViewRenderer surfaceViewRenderer) {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onWebRTCSurfaceDestroyed(mCamera, surfaceViewRenderer);
            }
        }

        @Override
        public void onWebRTCSurfaceCreated() {
            if (isLivePlayerEventListenerRegistered()) {
                mLivePlayerTouchListener.onWebRTCSurfaceCreated(mCamera);
            }
        }
    }
}
