package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.view.TouchEventObserver;

/**
 * Listens to touch events and triggers a timeout callback if an action is idle for a set period of
 * time
 */
public class InactivityTrackingFrameLayout extends FrameLayout implements TouchEventObserver {
    private boolean mIsListening;
    private boolean mIsCountingDown;

    private Handler mTimeoutHandler;
    private Runnable mTimeoutRunnable;
    private int mTimeoutMillis;
    private TimeoutListener mTimeoutListener;

    public interface TimeoutListener {
        void onTimeout();
    }

    public InactivityTrackingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Sets the frame view as listening or not listening to during updates
     * @param listen
     *          allows or ignores timeouts
     */
    public void setListening(boolean listen) {
        mIsListening = listen;
        if (listen) {
            startTrackingInactivity();
        } else {
            stopTrackingInactivity();
        }
    }

    /**
     * A callback that triggers whenever a touch is made when this view is touched
     * @param ev
     *          the motion event
     * @param insideView
     *          whether the touch occurred in the view
     */
    @Override
    public void onTouchEvent(MotionEvent ev, boolean insideView) {
        // ACTION_DOWN pauses the countdown, and a down outside the view times out at once.
        // ACTION_UP restarts the countdown. Any other action cancels a running countdown.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsListening) {
                    stopTrackingInactivity();
                    if (!insideView) {
                        // Runs synchronously and clears mIsListening, so later touches are ignored
                        // until setListening(true).
                        mTimeoutRunnable.run();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsListening) {
                    startTrackingInactivity();
                }
                break;
            default:
                if (mIsListening && mIsCountingDown) {
                    stopTrackingInactivity();
                }
                break;
        }
    }

    /**
     * The delay applies from the next countdown start; a pending countdown keeps its old delay.
     */
    public void setListener(TimeoutListener listener, int delayMillis) {
        mTimeoutListener = listener;
        mTimeoutMillis = delayMillis;
    }

    /**
     * Initializes the fields
     */
    private void init() {
        mIsListening = false;

        // Bound to the main looper, so onTimeout always runs on the UI thread.
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // A timeout is one-shot: listening stops until re-enabled.
                mIsListening = false;
                mIsCountingDown = false;
                if (mTimeoutListener != null) {
                    mTimeoutListener.onTimeout();
                }
            }
        };
    }

    /**
     * Starts the countdown timer, restarting it if it is already running
     */
    private void startTrackingInactivity() {
        mIsCountingDown = true;

        // Removing first keeps at most one pending timeout, so each start restarts the full delay.
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutHandler.postDelayed(mTimeoutRunnable, mTimeoutMillis);
    }

    /**
     * Removes all callbacks from the handler, which stops the timer
     */
    private void stopTrackingInactivity() {
        mIsCountingDown = false;

        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
    }

    /**
     * Runs the timeout runnable on view destroyed if the view is still listening
     */
    public void onViewDestroyed() {
        // A pending timeout is fired immediately rather than dropped when the view goes away.
        if (mIsListening) {
            stopTrackingInactivity();
            mTimeoutRunnable.run();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
