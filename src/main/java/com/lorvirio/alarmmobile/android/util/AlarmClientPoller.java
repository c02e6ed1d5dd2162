package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;
import android.os.Handler;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Locale;

/**
 * Manages when a polling request should be performed and if in retry mode, will determine when to send another retry
 * 1. Send a request
 * 2. Based on the response determine if a new request should be sent again
 * 3. In case of retry mode wait before sending another message or quit trying
 * 4. Track the current state of response (no items, ongoing, finished...)
 */
public class AlarmClientPoller implements AlarmClient.AlarmClientListener {
    public interface ClientPollerBehavior {
        /**
         * Perform the behavior for the polling. Usually it is firing a request
         */
        void performBehavior();

        /**
         * Return the status of the polling based on the response object received
         *
         * @param response <T> the response object
         * @return PollingState the ideal enum type from PollingState
         */
        <T extends BaseResponse> PollingState getPollingStateFromResponse(T response);

        /**
         * Gets called upon reaching the maximum number of retries
         *
         * @param request T> the request which one should create a new one every time that is needed to send
         */
        <T extends BaseTokenRequest> void onMaxRetriesReached(T request);
    }

    /**
     * Only stopPolling clears this flag, and startPolling sets it again. It is checked before each
     * delayed poll is posted.
     */
    private boolean mKeepPolling;

    /**
     * 0 means no request has been sent yet, so the next staleness check passes.
     */
    private long mTimeLastRequestSent;
    private int mPollingInterval;

    private int mRetryCount;
    /**
     * Maximum number of consecutive no-connection callbacks before onMaxRetriesReached is called.
     */
    private static final int MAX_RETRIES = 10;
    /**
     * 10 seconds, in milliseconds.
     */
    private static final int DEFAULT_POLLING_INTERVAL = 10 * 1000;
    private ClientPollerBehavior mPollerListener;
    private AlarmClient.AlarmClientListener mClientListener;
    private PollingState mOldState, mCurrentState;
    /**
     * Until setHandler is called, pollIfNeeded posts nothing, so polling ends after the first
     * request.
     */
    private Handler mHandler;

    public AlarmClientPoller(ClientPollerBehavior listener, AlarmClient.AlarmClientListener clientListener) {
        mPollingInterval = DEFAULT_POLLING_INTERVAL;
        mPollerListener = listener;
        mClientListener = clientListener;
        mKeepPolling = true;
        mCurrentState = mOldState = PollingState.ONGOING;
    }

    public void startPolling() {
        mKeepPolling = true;
        // Reset so that isRequestStale is true and the request is sent right away. mOldState is
        // not reset.
        mTimeLastRequestSent = 0;
        mRetryCount = 0;
        mCurrentState = PollingState.ONGOING;
        BaseLogger.d("startPolling");
        performBehaviour();
    }

    /**
     * Stops the ability to continue any further polling by removing any callbacks that was sent to the handler.
     */
    public void stopPolling() {
        BaseLogger.d("stopPolling");
        mKeepPolling = false;
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler, including
            // any not posted by this poller.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Determines if a polling request should be sent again by basing it on the state which the current response is in.
     * @return boolean whether or not to keep polling
     */
    private boolean shouldKeepPolling() {
        // Are we manually stopping
        BaseLogger.d("Current state = " + mCurrentState);
        if (!mKeepPolling) return false;

        // Only FINISHED stops polling. FINISHED_WITH_ERRORS and NOT_STARTED keep polling, and any
        // enum value added later falls to default and stops it.
        switch (mCurrentState) {
            case NOT_STARTED:
            case NO_ITEMS:
            case ONGOING:
            case ONGOING_WITH_ERRORS:
            case FINISHED_WITH_ERRORS:
                return true;
            case FINISHED:
            default:
                return  false;
        }
    }

    /**
     * Performs the polling behavior if the last request is older than the polling interval.
     */
    private void performBehaviour() {
        // If it is time to make the request again
        if (isRequestStale()) {
            BaseLogger.d("Sending Request");
            // The timestamp is set before the request is sent, so a reentrant call within the
            // interval is skipped.
            mTimeLastRequestSent = System.currentTimeMillis();
            mPollerListener.performBehavior();
        }
    }

    private boolean isRequestStale() {
        // When the request is not stale the caller does nothing and schedules nothing, so a call
        // that arrives too early does not start a new cycle.
        return System.currentTimeMillis() - mTimeLastRequestSent > mPollingInterval;
    }

    /**
     * Determines if a polling request should be sent again and adds it to the UI thread handler
     *
     * @param delay the amount of time to wait before polling again
     */
    private void pollIfNeeded(long delay) {
        BaseLogger.d("In pollIfNeeded with delay " + delay);
        if (!shouldKeepPolling()) { return; }

        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    performBehaviour();
                }
            }, delay);
        }
    }

    @Override
    public void onPollingStarted(Bundle params) {
        mClientListener.onPollingStarted(params);
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle params) {
        BaseLogger.d("In onUpdate - Resetting retry count.");
        mOldState = mCurrentState;
        // The behavior decides the state from the response. shouldKeepPolling reads it when the
        // request finishes.
        mCurrentState = mPollerListener.getPollingStateFromResponse(response);
        // Any update clears the consecutive no-connection count.
        mRetryCount = 0;  // Since we got a successful response, reset our retries.
        mClientListener.onUpdate(response, params);
    }

    @Override
    public <T extends BaseResponse> void onUberPollingSucceeded(T response, Bundle params) {
        mClientListener.onUberPollingSucceeded(response, params);
    }

    @Override
    public <T extends BaseResponse> void onUberPollingTimeout(T response, Bundle params) {
        mClientListener.onUberPollingTimeout(response, params);
    }

    @Override
    public void onRequestFinished(Bundle params) {
        BaseLogger.d("In onRequestFinished - Checking to see if we should poll again.");
        // When the retry count has reached MAX_RETRIES, no next poll is scheduled, but the client
        // listener is still notified.
        if (hasRetriesLeft()) {
            pollIfNeeded(mPollingInterval);
        } else {
            BaseLogger.d("In onRequestFinished - Max retries reached - Will stop polling.");
        }
        mClientListener.onRequestFinished(params);
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        // Cancelling the retry dialog tries to send at once, but only if the interval has passed
        // since the last send.
        performBehaviour();
        mClientListener.onRetryDialogCanceled(requestClass);
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        mClientListener.onRetryDialogConfirmed(requestClass);
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T requestClass) {
        BaseLogger.d("In onNoConnection - Checking to see if we should poll again.");
        BaseLogger.d(String.format(Locale.ENGLISH, "Retry count = %d", mRetryCount));
        // Calls 1 to 10 raise the count from 0 to 10. The 11th call reports max retries and resets
        // the count to 0, so later failures start a new series of ten.
        if (hasRetriesLeft()) {
            mRetryCount++;
        } else {
            mPollerListener.onMaxRetriesReached(requestClass);
            mRetryCount = 0;
        }

        mClientListener.onNoConnection(requestClass);
    }

    private boolean hasRetriesLeft() {
        return mRetryCount < MAX_RETRIES;
    }

    public void setPollingInterval(int pollingInterval) {
        // Milliseconds. The value is used both as the staleness threshold and as the delay before
        // the next post.
        mPollingInterval = pollingInterval;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public PollingState getOldState() {
        return mOldState;
    }

    public PollingState getCurrentState() {
        return mCurrentState;
    }

    public enum PollingState {
        NOT_STARTED,
        NO_ITEMS,
        ONGOING,
        ONGOING_WITH_ERRORS,
        FINISHED,
        FINISHED_WITH_ERRORS
    }
}
