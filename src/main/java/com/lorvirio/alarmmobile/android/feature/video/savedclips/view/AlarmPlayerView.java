/*
 * Stacks two full-size layers, an aspect-ratio frame holding a SurfaceView and an
 * AlarmPlaybackControlView above it, and connects both to one SimpleExoPlayer. setPlayer moves the
 * video surface and the size listener from the old player to the new one. The controller holds the
 * player only while controls are on, and setUseController gives it the current player or takes it
 * away. Each video size the player reports becomes a ratio that the inner frame applies at its
 * next measure.
 */
package com.lorvirio.alarmmobile.android.feature.video.savedclips.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Plays a saved clip: a video surface kept at the clip's aspect ratio, with an
 * AlarmPlaybackControlView on top. A tap on the video shows or hides the controls, unless the
 * controls are switched off.
 */
public class AlarmPlayerView extends FrameLayout {

    private final AspectRatioLayout mContentFrame;
    private final SurfaceView mSurfaceView;
    private final AlarmPlaybackControlView mController;
    private final VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            // The pixel ratio corrects for non-square pixels: 720x480 with pixelWidthHeightRatio
            // 1.185 gives 720 * 1.185 / 480, about 1.78. A zero height gives 0, which
            // AspectRatioLayout reads as no ratio, instead of an infinite float.
            float aspectRatio = videoSize.height == 0 ? 0 : (videoSize.width * videoSize.pixelWidthHeightRatio) / videoSize.height;
            mContentFrame.setAspectRatio(aspectRatio);
        }
    };

    /**
     * Kept so the next setPlayer can take the surface and listener off it.
     */
    @Nullable private SimpleExoPlayer mPlayer;
    private boolean mUseController = true;

    public AlarmPlayerView(Context context) {
        this(context, null);
    }

    public AlarmPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContentFrame = new AspectRatioLayout(context);
        mSurfaceView = new SurfaceView(context);
        mContentFrame.addView(mSurfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContentFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Added after the video frame, so it draws above the video.
        mController = new AlarmPlaybackControlView(context, null);
        addView(mController, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Moves the video output and the controls to the given player. Null detaches the old one.
     */
    public void setPlayer(@Nullable SimpleExoPlayer player) {
        // Returning on the same player keeps the size listener from being registered twice.
        if (mPlayer == player) {
            return;
        }
        // The old player must let go of the surface and the listener, or it would keep rendering
        // here and changing the ratio.
        if (mPlayer != null) {
            mPlayer.removeVideoListener(mVideoListener);
            mPlayer.clearVideoSurfaceView(mSurfaceView);
        }
        mPlayer = player;
        if (player != null) {
            player.setVideoSurfaceView(mSurfaceView);
            player.addVideoListener(mVideoListener);
        }
        // With controls off, the controller is not given the player here; setUseController(true)
        // hands it over later from mPlayer.
        if (mUseController) {
            mController.setPlayer(player);
        }
    }

    /**
     * With the controls off they are hidden and taps on the video do nothing.
     */
    public void setUseController(boolean useController) {
        if (mUseController == useController) {
            return;
        }
        mUseController = useController;
        if (useController) {
            mController.setPlayer(mPlayer);
        } else {
            // Hidden before detaching, so no controls stay on screen for a player they no longer
            // drive.
            mController.hide();
            mController.setPlayer(null);
        }
    }

    public void setControllerVisibilityListener(AlarmPlaybackControlView.VisibilityListener listener) {
        mController.setVisibilityListener(listener);
    }

    public void setPrevNextOnClickListeners(OnClickListener prevListener, OnClickListener nextListener) {
        mController.setPrevNextOnClickListeners(prevListener, nextListener);
    }

    public void setPrevButtonEnabled(boolean enable) {
        mController.setPrevButtonEnabled(enable);
    }

    public void setNextButtonEnabled(boolean enable) {
        mController.setNextButtonEnabled(enable);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger down toggles. Returning false with controls off or no player lets the
        // touch go to the parent instead.
        if (!mUseController || mPlayer == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (mController.isVisible()) {
            mController.hide();
        } else {
            mController.show();
        }
        return true;
    }

    /**
     * Fits its child into the largest box of the video's aspect ratio; with no ratio known it
     * fills the space.
     */
    private static final class AspectRatioLayout extends FrameLayout {
        /**
         * 0 until the first video size arrives, which means no ratio.
         */
        private float mAspectRatio;

        AspectRatioLayout(Context context) {
            super(context);
        }

        void setAspectRatio(float aspectRatio) {
            if (mAspectRatio != aspectRatio) {
                mAspectRatio = aspectRatio;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // With no ratio, the first measure stands and the child fills the space.
            if (mAspectRatio <= 0) {
                return;
            }
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // A zero side leaves nothing to fit into, so the plain measure is kept.
            if (width == 0 || height == 0) {
                return;
            }
            float viewAspectRatio = (float) width / height;
            // A video wider than the box keeps the width: a 1080x1920 box with ratio 1.778 gets
            // height 1080 / 1.778 = 607. Otherwise it keeps the height: a 1920x1080 box with ratio
            // 1.333 gets width 1080 * 1.333 = 1440.
            if (mAspectRatio > viewAspectRatio) {
                height = (int) (width / mAspectRatio);
            } else {
                width = (int) (height * mAspectRatio);
            }
            // Measuring again with exact specs passes the fitted size down to the SurfaceView, and
            // the CENTER gravity set in the constructor centres the frame.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
