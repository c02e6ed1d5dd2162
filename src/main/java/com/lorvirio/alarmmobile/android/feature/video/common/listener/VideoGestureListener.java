/*
 * Pans a zoomed video view inside its container in response to scroll and fling gestures, and
 * forwards long presses to the shared double-tap listener. A scroll moves the view at once to a
 * position clamped by VideoGestureUtil. A fling builds one decelerating animator per axis, runs
 * them together or alone, and reports the position change when the animation completes. Each axis
 * moves only while its zoom is at most 5 and its scaled size exceeds the container. Every scroll
 * or fling first clears the double-tap listener's pending tap state and cancels the previous
 * fling, whose animator is also handed to that listener.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View mVideo;
    private View mContainer;

    private VideoDoubleTapListener mVideoDoubleTapListener;
    private OnPositionChangedListener mOnPositionChangedListener;

    /**
     * Most recent fling animator, either one axis animator or an AnimatorSet for both axes; kept
     * so the next scroll or fling can cancel it rather than compete with it over X and Y.
     */
    private Animator mLastFlingAnimation;

    /**
     * Without a position listener, a finished fling reports nothing.
     */
    public VideoGestureListener(View video, View container, VideoDoubleTapListener videoDoubleTapListener) {
        this(video, container, videoDoubleTapListener, null);
    }

    public VideoGestureListener(View video, View container, VideoDoubleTapListener videoDoubleTapListener,
                                OnPositionChangedListener onPositionChangedListener) {
        mVideo = video;
        mContainer = container;
        mVideoDoubleTapListener = videoDoubleTapListener;

        mOnPositionChangedListener = onPositionChangedListener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Clearing the pending tap state and stopping a coasting fling first lets the new drag
        // take over the view's position immediately.
        removeSingleTapEvent();
        cancelFlingAnimation();

        if (isFrameScaleWithinBoundsX()) {
            // The pivot is refreshed from the current X so it tracks the pan offset; getNewX
            // divides the scroll delta by the scale and clamps it, e.g. x 0, scale 2, distanceX 10
            // gives -5 if that is within bounds.
            mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
            mVideo.setX(VideoGestureUtil.getNewX(mVideo, mContainer, distanceX));
        }

        if (isFrameScaleWithinBoundsY()) {
            mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
            mVideo.setY(VideoGestureUtil.getNewY(mVideo, mContainer, distanceY));
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        mVideoDoubleTapListener.onLongPressed(mVideo, motionEvent);
    }

    @Override
    public boolean onFling(final MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        removeSingleTapEvent();
        cancelFlingAnimation();

        ObjectAnimator xAnimator = null;
        ObjectAnimator yAnimator = null;

        // An axis coasts only when its velocity magnitude exceeds 1000; slower flings leave that
        // axis where scrolling put it.
        if (isFrameScaleWithinBoundsX() && Math.abs(velocityX) > 1000) {
            // Worked: velocityX 3000 at scale 2 gives 3000 / 10 * 2 = 600. Negated and passed as a
            // distance, getNewX moves x by +600 / 2 = 300 in the fling direction and then clamps
            // it to the bound (e.g. 25), so the coast always ends inside the pannable range.
            float remainingVelocity = velocityX / 10 * mVideo.getScaleX();
            float xBound = VideoGestureUtil.getNewX(mVideo, mContainer, -remainingVelocity);

            float totalVelocityTransferred = Math.abs(xBound - mVideo.getX());
            // Duration is 1.5 ms per pixel actually travelled, e.g. 25 px gives 37.5, truncated to
            // 37 ms; a view already at its bound gets duration 0.
            float animationLength = totalVelocityTransferred * 1.5f;

            xAnimator = ObjectAnimator.ofFloat(mVideo, View.X, xBound);
            xAnimator.setDuration((long) animationLength);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // The pivot follows X on every frame, as it does in onScroll.
                    mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
                }
            });
        }

        if (isFrameScaleWithinBoundsY() && Math.abs(velocityY) > 1000) {
            float remainingVelocity = velocityY / 10 * mVideo.getScaleY();
            float yBound = VideoGestureUtil.getNewY(mVideo, mContainer, -remainingVelocity);

            float totalVelocityTransferred = Math.abs(yBound - mVideo.getY());
            float animationLength = totalVelocityTransferred * 1.5f;

            yAnimator = ObjectAnimator.ofFloat(mVideo, View.Y, yBound);
            yAnimator.setDuration((long) animationLength);
            yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
                }
            });
        }

        // When both axes move, one AnimatorSet shares a decelerate interpolator, and the progress
        // listener declares two animations, with X at index 0 and Y at index 1.
        if (xAnimator != null && yAnimator != null) {
            MultiAnimationProgressListener multiAnimationProgressListener = new MultiAnimationProgressListener() {

                @Override
                public void onAnimationCompleted() {

                    if (mOnPositionChangedListener != null) {
                        mOnPositionChangedListener.onPositionChanged();
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 2;
                }
            };

            xAnimator.addListener(multiAnimationProgressListener.getAnimatorListener(0));
            yAnimator.addListener(multiAnimationProgressListener.getAnimatorListener(1));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(xAnimator).with(yAnimator);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();
            // The set, not its children, is saved, so cancelFlingAnimation stops both axes
            // together.
            saveFlingAnimation(animatorSet);
        } else if (xAnimator != null) {
            xAnimator.addListener(new MultiAnimationProgressListener() {

                @Override
                public void onAnimationCompleted() {

                    if (mOnPositionChangedListener != null) {
                        mOnPositionChangedListener.onPositionChanged();
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 1;
                }
            }.getAnimatorListener(0));
            xAnimator.setInterpolator(new DecelerateInterpolator());
            xAnimator.start();
            saveFlingAnimation(xAnimator);
        } else if (yAnimator != null) {
            yAnimator.addListener(new MultiAnimationProgressListener() {

                @Override
                public void onAnimationCompleted() {

                    if (mOnPositionChangedListener != null) {
                        mOnPositionChangedListener.onPositionChanged();
                    }
                }

                @Override
                public int getNumAnimations() {
                    return 1;
                }
            }.getAnimatorListener(0));
            yAnimator.setInterpolator(new DecelerateInterpolator());
            yAnimator.start();
            saveFlingAnimation(yAnimator);
        }

        return true;
    }

    /**
     * Panning on X needs zoom of 5 or less and a scaled width that overflows the container, e.g.
     * width 100 at scale 2 is 200, which pans in a 100-wide container.
     */
    private boolean isFrameScaleWithinBoundsX() {
        return mVideo.getScaleX() <= 5f &&
                VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth();
    }

    private boolean isFrameScaleWithinBoundsY() {
        return mVideo.getScaleY() <= 5f &&
                VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight();
    }

    private void removeSingleTapEvent() {
        mVideoDoubleTapListener.removeSavedTapUpEvent();
        mVideoDoubleTapListener.removeSingleTapConfirmedRunnable();
    }

    private void saveFlingAnimation(Animator animation) {
        mLastFlingAnimation = animation;
        mVideoDoubleTapListener.setLastFlingAnimation(animation);
    }

    private void cancelFlingAnimation() {

        // Only a running animation is cancelled; a finished one is left alone.
        if (mLastFlingAnimation != null && mLastFlingAnimation.isRunning()) {
            mLastFlingAnimation.cancel();
        }
    }
}
