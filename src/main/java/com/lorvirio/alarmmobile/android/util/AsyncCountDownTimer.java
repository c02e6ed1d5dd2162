/*
 * Keeps all timer state on the main looper, because start and cancel only post work to mHandler.
 * mTick reads the elapsed time, reports it and reposts itself until the full duration has passed.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Count down that reports its progress (0 to 1) to a {@link ProgressListener} every
 * countDownInterval on the main thread. Unlike android.os.CountDownTimer it can be built on any
 * thread, because it always ticks on the main looper.
 */
public class AsyncCountDownTimer {

    private final long mMillisInFuture;

    private final long mCountDownInterval;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ProgressListener mListener;

    private long mStartTime;

    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - mStartTime;
            // For example, 1000 ms with a 300 ms interval reports 0, 0.3, 0.6 and 0.9, then waits
            // only the remaining 100 ms and ends with 1. A zero duration ends on the first tick,
            // so the division below never sees 0.
            if (elapsed >= mMillisInFuture) {
                mRunning = false;
                if (mListener != null) {
                    mListener.onProgress(1f);
                    mListener.onEnd();
                }
                return;
            }
            if (mListener != null) {
                mListener.onProgress((float) elapsed / mMillisInFuture);
            }
            mHandler.postDelayed(this, Math.min(mCountDownInterval, mMillisInFuture - elapsed));
        }
    };

    public AsyncCountDownTimer(long millisInFuture, long countDownInterval) {
        // Negative durations become 0 and intervals below 1 ms become 1, so a reschedule never
        // posts a zero delay.
        mMillisInFuture = Math.max(0, millisInFuture);
        mCountDownInterval = Math.max(1, countDownInterval);
    }

    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removing any pending tick first stops a restart from running two tick chains.
                // The first tick then runs at once and reports 0.
                mHandler.removeCallbacks(mTick);
                mStartTime = SystemClock.elapsedRealtime();
                mRunning = true;
                if (mListener != null) {
                    mListener.onStart();
                }
                mTick.run();
            }
        });
    }

    public void cancel() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacks(mTick);
                // Only a running count reports onCancel, so cancelling after the end, or
                // cancelling twice, reports nothing.
                if (mRunning) {
                    mRunning = false;
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                }
            }
        });
    }
}
