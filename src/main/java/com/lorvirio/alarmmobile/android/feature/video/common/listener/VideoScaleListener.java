/*
 * Applies pinch zoom to a video view and keeps it positioned within its container while the scale
 * changes. onScaleBegin seeds the running factor from the view's current X scale. onScale
 * multiplies in each step's factor and then clamps or offsets the view. onScaleEnd snaps the zoom
 * back into the 1 to 5 range and reports the final factor to the optional listener. The stored
 * factor can also be overwritten from outside through the OnScaleChangedListener methods this
 * class implements.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

public class VideoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements OnScaleChangedListener {

    private View mVideo;
    private View mContainer;

    private VideoDoubleTapListener mVideoDoubleTapListener;
    private OnScaleChangedListener mOnScaleChangedListener;

    /**
     * Running zoom applied to both axes; starts at 1 and is reseeded from the view at the start of
     * each pinch.
     */
    private float mScaleFactor;

    public VideoScaleListener(View video, View container, VideoDoubleTapListener videoDoubleTapListener) {
        init(video, container, videoDoubleTapListener, null);
    }

    public VideoScaleListener(View video, View container, VideoDoubleTapListener videoDoubleTapListener,
                              OnScaleChangedListener onScaleChangedListener) {
        init(video, container, videoDoubleTapListener, onScaleChangedListener);
    }

    private void init(View video, View container, VideoDoubleTapListener videoDoubleTapListener,
                      OnScaleChangedListener onScaleChangedListener) {
        mVideo = video;
        mScaleFactor = 1;
        mContainer = container;
        mVideoDoubleTapListener = videoDoubleTapListener;
        mOnScaleChangedListener = onScaleChangedListener;
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    @Override
    public void onScaleChanged(float newScaleFactor) {
        // Only the stored factor changes here; the view itself is not rescaled.
        mScaleFactor = newScaleFactor;
    }

    @Override
    public void onSynchronizedScaleChanged(float newScaleFactor) {
        onScaleChanged(newScaleFactor);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Reading the view's actual scale lets a new pinch continue from any zoom left by a
        // snap-back animation or set elsewhere, rather than from a stale value.
        mScaleFactor = mVideo.getScaleX();

        // Remove previous tap listeners
        mVideoDoubleTapListener.removeSavedTapUpEvent();
        mVideoDoubleTapListener.removeSingleTapConfirmedRunnable();

        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Factors compound across steps, e.g. starting at 1.0, steps of 1.2 and then 1.25 give
        // 1.5.
        mScaleFactor *= detector.getScaleFactor();

        mVideo.setScaleX(mScaleFactor);
        mVideo.setScaleY(mScaleFactor);

        // Pivots are recomputed after rescaling so they account for the view's current
        // translation.
        mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
        mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));

        // If scale is above 1 then an adjustment has to be made for the new scale factor
        if (mScaleFactor > 1) {

            // When the zoomed width overflows the container, a zero-distance getNewX just clamps
            // the current X into the new scale-dependent bounds.
            if (VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth()) {
                mVideo.setX(VideoGestureUtil.getNewX(mVideo, mContainer, 0));

            } else if (mVideo.getLeft() == 0) {
                // Otherwise, for a view laid out at left 0, X is set from half the overflow
                // divided by the scale, e.g. width 100 at scale 1.5 gives (150 - 100) / 2 = 25,
                // and 25 / 1.5 is about 16.7.
                float newX = (VideoGestureUtil.getScaledWidth(mVideo) - mVideo.getWidth()) / 2;

                mVideo.setX(newX / mVideo.getScaleX());
            }

            // The same clamp-or-offset rule applies on Y, using the height and the layout top.
            if (VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight()) {
                mVideo.setY(VideoGestureUtil.getNewY(mVideo, mContainer, 0));

            } else if (mVideo.getTop() == 0) {
                float newY = (VideoGestureUtil.getScaledHeight(mVideo) - mVideo.getHeight()) / 2;

                mVideo.setY(newY / mVideo.getScaleY());
            }
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

        // The listener declares two animations because startSnapBackAnimation attaches it to
        // exactly two animators, at indices 0 and 1, in either branch.
        MultiAnimationProgressListener multiAnimationProgressListener = new MultiAnimationProgressListener() {

            @Override
            public void onAnimationCompleted() {

                if (mOnScaleChangedListener != null) {
                    mOnScaleChangedListener.onSynchronizedScaleChanged(mScaleFactor);
                }
            }

            @Override
            public int getNumAnimations() {
                return 2;
            }
        };

        // Below 1.1 the zoom animates back to 1, and above 5 it animates to 5; between these,
        // nothing animates. mScaleFactor takes the target value at once, so the calls below and
        // the later completion callback both report the clamped value, e.g. 0.9 is reported as 1.
        if (mScaleFactor < 1.1f) {
            VideoGestureUtil.startSnapBackAnimation(mVideo, 1, multiAnimationProgressListener);
            mScaleFactor = 1;

        } else if (mScaleFactor > 5f) {
            VideoGestureUtil.startSnapBackAnimation(mVideo, 5f, multiAnimationProgressListener);
            mScaleFactor = 5f;
        }

        // Without an outside listener, the final factor is not reported anywhere.
        if (mOnScaleChangedListener != null) {
            mOnScaleChangedListener.onScaleChanged(mScaleFactor);
            mOnScaleChangedListener.onSynchronizedScaleChanged(mScaleFactor);
        }
    }
}
