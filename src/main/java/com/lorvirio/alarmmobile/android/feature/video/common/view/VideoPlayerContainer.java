package com.lorvirio.alarmmobile.android.feature.video.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;

/**
 * Container for holding a video player.
 */
public class VideoPlayerContainer extends FrameLayout {
    private VideoDoubleTapListener mDoubleTapListener;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private OnTouchListener mTouchListener;
    private boolean mDisallowTouchEvents;
    private OnScaleChangedListener mOnScaleChangedListener;

    @SuppressWarnings("unused")
    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public VideoPlayerContainer(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTag("video_player_container_tag");

        mTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While touch is disallowed, every event is consumed here, so neither the
                // detectors nor anything behind the container receive it.
                if (mDisallowTouchEvents) {
                    return true;
                }

                // The double-tap listener sees every event, including single-finger ones, before
                // either detector.
                if (mDoubleTapListener != null) {
                    mDoubleTapListener.onTouchEvent(motionEvent);
                }

                // Only multi-pointer events reach the scale detector. Single-finger movement is
                // left to the gesture detector for panning.
                if (mScaleGestureDetector != null && motionEvent.getPointerCount() > 1) {
                    mScaleGestureDetector.onTouchEvent(motionEvent);
                }

                if (mGestureDetector != null) {
                    mGestureDetector.onTouchEvent(motionEvent);
                }

                return true;
            }
        };
    }

    /**
     * Sets the VideoDoubleTapListener.
     *
     * @param videoDoubleTapListener - The VideoDoubleTapListener.
     */
    public void setDoubleTapListener(VideoDoubleTapListener videoDoubleTapListener) {
        mDoubleTapListener = videoDoubleTapListener;
    }

    /**
     * Set scale gesture detector to handle pinch and zoom for the video view.
     *
     * @param mScaleGestureDetector The scale gesture detector.
     */
    public void setScaleGestureDetector(ScaleGestureDetector mScaleGestureDetector) {
        this.mScaleGestureDetector = mScaleGestureDetector;
    }

    /**
     * Set the Gesture detector for panning the video view.
     *
     * @param mGestureDetector The Gesture detector.
     */
    public void setGestureDetector(GestureDetector mGestureDetector) {
        this.mGestureDetector = mGestureDetector;
        // Double taps are cleared on this detector so they are reported only through
        // mDoubleTapListener, which already receives every event.
        this.mGestureDetector.setOnDoubleTapListener(null);
    }

    /**
     * Sets the OnScaleChangedListener.
     *
     * @param onScaleChangedListener - The OnScaleChangedListener.
     */
    public void setOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        mOnScaleChangedListener = onScaleChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mDisallowTouchEvents) {
            return true;
        }
        View videoView = getChildAt(0);
        boolean isMultiTouch = motionEvent.getPointerCount() > 1;
        // Zoomed means either axis scale is above 1. While zoomed, even a single finger keeps the
        // parent from intercepting, so the drag stays with the video.
        boolean isZoomed = (videoView != null) && (videoView.getScaleX() > 1 || videoView.getScaleY() > 1);
        if (isMultiTouch || isZoomed) {
            disallowMotionEvents(motionEvent);
            if (mOnScaleChangedListener != null && videoView != null) {
                // Only the X scale is reported, on each event of a multi-touch or zoomed gesture.
                mOnScaleChangedListener.onSynchronizedScaleChanged(videoView.getScaleX());
            }
        }
        mTouchListener.onTouch(this, motionEvent);

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * Tell the parent to request disallow motion events, if required.
     *
     * @param motionEvent - The MotionEvent.
     */
    private void disallowMotionEvents(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();

        // ACTION_MASK strips the pointer index. Secondary-pointer down and up events fall to the
        // default case and leave the parent's intercept state unchanged.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Released on up or cancel so the parent can intercept the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
    }

    /**
     * Removes all views that have been added.  Also allows touch events on the view again.
     */
    @Override
    public void removeAllViews() {
        super.removeAllViews();

        // Clearing the views also re-enables touch, so a player added later does not inherit the
        // block.
        disallowTouchEvents(false);
    }

    /**
     * Disallow the use of touch events in this video player container.
     *
     * @param disallowTouchEvents - Whether to disallow, or allow touch events.
     */
    public void disallowTouchEvents(boolean disallowTouchEvents) {
        mDisallowTouchEvents = disallowTouchEvents;
    }
}
