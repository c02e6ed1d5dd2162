package com.lorvirio.alarmmobile.android.util;

/**
 * Class used for trailing edge triggering.
 *
 * @param <T> Object used as a trigger
 */
public class Debouncer<T> {
    private final MVPHandler mHandler;
    private final long mMinimumInterval;
    private T mLastValue;
    private long mCurrentTime;
    private long mPreviousTime;
    private final DebouncerListener<T> mDebouncerListener;
    private final Runnable mDebouncingTask;

    public Debouncer(MVPHandler handler, DebouncerListener<T> listener, long minimumInterval) {
        mHandler = handler;
        mMinimumInterval = minimumInterval;
        mLastValue = null;
        mCurrentTime = 0;
        mPreviousTime = 0;
        mDebouncerListener = listener;
        mDebouncingTask = new Runnable() {
            @Override
            public void run() {
                execOnDebounceCallback();
            }
        };
    }

    /**
     * Sets mPreviousTime and mCurrentTime. If the 2 submissions happened in quick succession,
     * we remove the callback from the handler to cancel the pending job. We then set a new delayed callback to run the
     * provided listener's callback
     *
     * @param value Value of type T
     */
    public void debounce(T value) {
        if (value == null) {
            return;
        }
        mLastValue = value;
        mPreviousTime = mCurrentTime;
        mCurrentTime = System.currentTimeMillis();

        if (mDebouncerListener != null) {
            mDebouncerListener.onDebounceValueScheduled(mLastValue);
        }

        if ((mCurrentTime - mPreviousTime) < mMinimumInterval) {
            cancel();
        }
        mHandler.postDelayed(mDebouncingTask, mMinimumInterval);
    }

    /**
     * Remove the callback from the handler call queue
     */
    public void cancel() {
        mHandler.removeCallbacks(mDebouncingTask);
    }

    /**
     * Toggle debouncing, by preempting any delayed debouncing, or debouncing a new value.
     *
     * @param value A value.
     */
    public void toggleDebounce(T value) {
        if (hasValueScheduled()) {
            execOnDebounceCallback();
        }
        else {
            debounce(value);
        }
    }

    /**
     * Determine if there is a value currently scheduled.
     *
     * @return Whether there is a scheduled value.
     */
    private boolean hasValueScheduled() {
        return mLastValue != null;
    }

    /**
     * Tell the listener that debouncing has finished with a value, or if no value exists, return.
     */
    private void execOnDebounceCallback() {
        if (mLastValue == null) {
            return;
        }
        if (mDebouncerListener != null) {
            mDebouncerListener.onDebounced(mLastValue);
            mLastValue = null;
        }
    }

    public interface DebouncerListener<T> {
        void onDebounceValueScheduled(T data);
        void onDebounced(T data);
    }
}
