/*
 * Shared base for audio command listeners: when notifyTokenValid is called with a response, it
 * patches the cached audio controllers response with a guessed result, then starts the subclass's
 * poll if the request asked for one.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.BaseAudioCommandRequest;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Base class for queueing up polling.
 *
 */
public abstract class BaseAudioCommandRequestListener<R extends BaseAudioCommandRequest<T>, T extends BaseResponse> extends BaseModelRequestListener<T> {

    /**
     * Kept so notifyTokenValid can hand the same request to updateCachedResponse.
     */
    protected R mRequest;
    private boolean mShouldUpdateView;
    /**
     * Copied from the request once, in the constructor.
     */
    private boolean mShouldPoll;

    public BaseAudioCommandRequestListener(final R request, final AlarmApplication application) {
        // Defaults the should-update-view flag to true.
        this(request, application, true);
    }

    public BaseAudioCommandRequestListener(final R request, final AlarmApplication application, boolean shouldUpdateView) {
        super(request, application);
        mRequest = request;
        mShouldPoll = request.shouldStartPolling();
        mShouldUpdateView = shouldUpdateView;
    }

    @Override
    protected void doRequestFinished() {
        // Most responses do nothing on request finished.
    }

    protected abstract void startPolling();

    @Override
    protected void notifyTokenValid(T response) {
        // The cache is patched before polling starts, and it is patched even when no poll follows.
        updateCachedResponse(mRequest);
        if (mShouldPoll) {
            startPolling();
        }
    }

    protected Bundle getPollingExtraData() {
        Bundle bundle = new Bundle();
        // Carries the constructor's flag to the polling manager under this key for subclasses that
        // pass the bundle.
        bundle.putBoolean("EXTRA_SHOULD_UPDATE_VIEW", mShouldUpdateView);
        return bundle;
    }

    /**
     * An optimistic guessed update on what the state will Look like when we get the refreshed audio controllers
     * response
     */
    protected abstract void updateCachedResponse(R request);
}
