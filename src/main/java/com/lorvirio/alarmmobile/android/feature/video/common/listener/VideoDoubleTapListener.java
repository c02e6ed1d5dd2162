/*
 * Turns raw touch events on a video view into single-tap, double-tap and confirmed-tap callbacks,
 * using delayed runnables on a Handler. The owner forwards events to onTouchEvent. Each down
 * reschedules a delayed confirmed-tap runnable. Each up is compared with the previous saved up to
 * decide between a double tap and a delayed single tap. A double tap on a zoomed-in view snaps it
 * back to scale 1 and notifies the scale listeners instead of the double-tap listener. Saved event
 * copies are recycled whenever they are replaced.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

import java.util.HashSet;
import java.util.Set;

public class VideoDoubleTapListener {
    private View mVideo;

    /**
     * Created on the constructing thread's Looper, so this object must be built on a thread that
     * has one, such as the main thread.
     */
    private Handler mHandler;

    private MotionEvent mFirstTapUpEvent;
    private MotionEvent mTapDownEvent;
    /**
     * Stored squared so the distance check needs no square root.
     */
    private int mDoubleTapSlopSquare;

    private Set<OnScaleChangedListener> mOnScaledChangedListenerSet;
    private OnDoubleTapListener mOnDoubleTapListener;
    private OnLongPressedListener mOnLongPressedListener;

    private Runnable mSingleTapConfirmedRunnable;
    private Runnable mVerifiedSingleTapRunnable;

    /**
     * Set by the owner so that a running fling can be cancelled before the snap-back starts.
     */
    private Animator mLastFlingAnimation;
    private View.OnTouchListener mOnSingleTapConfirmedListener;

    public VideoDoubleTapListener(final View videoView) {
        init(videoView, null);
    }

    public VideoDoubleTapListener(final View videoView, final OnScaleChangedListener onScaleChangedListener) {
        init(videoView, onScaleChangedListener);
    }

    private void init(final View videoView, final OnScaleChangedListener onScaleChangedListener) {
        mVideo = videoView;

        ViewConfiguration configuration = ViewConfiguration.get(videoView.getContext());
        mDoubleTapSlopSquare = configuration.getScaledDoubleTapSlop() * configuration.getScaledDoubleTapSlop();

        mHandler = new Handler();
        mSingleTapConfirmedRunnable =  () -> onSingleTapConfirmed();
        mVerifiedSingleTapRunnable =  () -> onVerifiedSingleTap();

        mOnScaledChangedListenerSet = new HashSet<>();

        if(onScaleChangedListener != null) {
            addOnScaleChangedListener(onScaleChangedListener);
        }
    }

    public void setOnSingleTapConfirmedListener(View.OnTouchListener onSingleTapConfirmedListener) {
        mOnSingleTapConfirmedListener = onSingleTapConfirmedListener;
    }

    public void setOnLongPressedListener(OnLongPressedListener onLongPressedListener) {
        mOnLongPressedListener = onLongPressedListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        mOnDoubleTapListener = onDoubleTapListener;
    }

    public void addOnScaleChangedListener(final OnScaleChangedListener onScaleChangedListener) {
        mOnScaledChangedListenerSet.add(onScaleChangedListener);
    }

    public void onTouchEvent(final MotionEvent motionEvent) {
        // Only ACTION_UP and ACTION_DOWN are handled. Moves, cancels and all other actions are
        // ignored.
        if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
            onTapUpEvent(motionEvent);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onTapDownEvent(motionEvent);
        }
    }

    private void onTapUpEvent(final MotionEvent tapUpEvent) {
        // Needs an earlier saved tap-up. Both pending runnables are removed so neither single-tap
        // path fires for a tap that became part of a double tap.
        if (mFirstTapUpEvent != null && isDoubleTap(tapUpEvent)) {
            removeSingleTapConfirmedRunnable();
            removeVerifiedSingleTapRunnable();

            onDoubleTapped();
        //Wait some length of time after single tap and if no double tap was detected, fire a single tap
        } else if (tapUpEvent.getEventTime() - tapUpEvent.getDownTime() < 100) {
           // Only presses shorter than 100 from down to up schedule a single tap, 300 later, and a
           // double tap can still cancel it. For example, a down at 1000 and an up at 1060 give
           // 60, so a single tap is scheduled. A 150 hold schedules nothing, but it is still saved
           // below and can pair into a double tap.
           mHandler.postDelayed(mVerifiedSingleTapRunnable, 300);
        }

        // This up always becomes the new first tap, even right after a double tap. A third quick,
        // nearby tap therefore pairs with the second: ups at 0, 200 and 450 give two double taps.
        removeSavedTapUpEvent();
        mFirstTapUpEvent = MotionEvent.obtain(tapUpEvent);
    }

    private void onTapDownEvent(final MotionEvent tapDownEvent) {
        removeSingleTapConfirmedRunnable();
        // Each down restarts the 300 countdown. The confirmed-tap callback therefore fires only
        // 300 after the last down, unless a double tap removes it first.
        mHandler.postDelayed(mSingleTapConfirmedRunnable, 300);

        removeSavedTapDownEvent();
        // A copy is kept because the original event object may be reused by the framework. This
        // copy is what the confirmed-tap callback receives.
        mTapDownEvent = MotionEvent.obtain(tapDownEvent);
    }

    private boolean isDoubleTap(final MotionEvent secondTapUpEvent) {
        boolean isDoubleTap = false;
        // Time is measured between the two up events, not between the downs.
        long deltaTime = secondTapUpEvent.getEventTime() - mFirstTapUpEvent.getEventTime();

        //0.3 seconds between taps max, 0.04 seconds between taps min to prevent accidental double taps
        //by a single tap that's flagged as multiple taps
        if (deltaTime <= 300 && deltaTime >= 40) {
            // Coordinates are truncated to int before subtracting. With a slop of 100, the square
            // is 10000: offsets of 30 and 40 give 2500, under the limit, so they count, while 80
            // and 80 give 12800 and do not.
            final int deltaX = (int) mFirstTapUpEvent.getX() - (int) secondTapUpEvent.getX();
            final int deltaY = (int) mFirstTapUpEvent.getY() - (int) secondTapUpEvent.getY();

            isDoubleTap = (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
        }

        return isDoubleTap;
    }

    public void setLastFlingAnimation(final Animator lastFlingAnimation) {
        mLastFlingAnimation = lastFlingAnimation;
    }

    public void removeSavedTapUpEvent() {
        // Callers can clear the saved first tap so that the next up cannot pair into a double tap.
        if(mFirstTapUpEvent != null) {
            mFirstTapUpEvent.recycle();
            mFirstTapUpEvent = null;
        }
    }

    public void removeSingleTapConfirmedRunnable() {
        mHandler.removeCallbacks(mSingleTapConfirmedRunnable);
    }

    public void removeVerifiedSingleTapRunnable() {
        mHandler.removeCallbacks(mVerifiedSingleTapRunnable);
    }

    private void removeSavedTapDownEvent() {
        if(mTapDownEvent != null) {
            mTapDownEvent.recycle();
            mTapDownEvent = null;
        }
    }

    private void onDoubleTapped() {
        // A scale above 1 means zoomed in. A double tap then resets the zoom and does not reach
        // the double-tap listener.
        if( mVideo.getScaleX() > 1f ) {
            if(mLastFlingAnimation != null && mLastFlingAnimation.isRunning()) {
                mLastFlingAnimation.cancel();
            }

            // Waits for two animation end events before sending onSynchronizedScaleChanged. The
            // onScaleChanged calls below go out at once, before the snap-back finishes.
            MultiAnimationProgressListener progressListener = new MultiAnimationProgressListener() {
                @Override
                public int getNumAnimations() {
                    return 2;
                }

                @Override
                public void onAnimationCompleted() {
                    for (OnScaleChangedListener onScaleChangedListener : mOnScaledChangedListenerSet) {
                        onScaleChangedListener.onSynchronizedScaleChanged(1f);
                    }
                }
            };

            VideoGestureUtil.startSnapBackAnimation(mVideo, 1f, progressListener);

            for (OnScaleChangedListener onScaleChangedListener : mOnScaledChangedListenerSet) {
               onScaleChangedListener.onScaleChanged(1f);
            }
        } else if (mOnDoubleTapListener != null) {
            mOnDoubleTapListener.onDoubleTap();
        }
    }

    protected void onLongPressed(View view, MotionEvent event) {
        if (mOnLongPressedListener != null) {
            mOnLongPressedListener.onLongPressed(view, event);
        }
    }

    private void onSingleTapConfirmed() {
        if (mOnSingleTapConfirmedListener != null) {
            // Passes the saved copy of the latest down, which the next down recycles and replaces.
            mOnSingleTapConfirmedListener.onTouch(mVideo, mTapDownEvent);
        }
    }

    private void onVerifiedSingleTap() {
        onSingleTapped();
    }

    private void onSingleTapped() {
        if (mOnDoubleTapListener != null) {
            mOnDoubleTapListener.onSingleTap();
        }
    }

    public interface OnDoubleTapListener {
        void onSingleTap();
        void onDoubleTap();
    }

    public interface OnLongPressedListener {
        void onLongPressed(View view, MotionEvent event);
    }
}
