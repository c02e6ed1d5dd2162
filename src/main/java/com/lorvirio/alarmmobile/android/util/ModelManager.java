package com.lorvirio.alarmmobile.android.util;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;
import java.util.Set;

/**
 * A class which manages the interactions between the delegates and the model.
 */
public class ModelManager {

    private Set<ModelDelegate> mModelDelegates;

    private MVPHandler mUiThreadHandler;

    private PersistentCache mCache;

    /**
     * Constructor for ModelManager. Stores the UI thread handler and the delegate set and
     * creates the response cache.
     */
    public ModelManager(MVPHandler handler, Set<ModelDelegate> modelDelegates) {
        mUiThreadHandler = handler;
        mModelDelegates = modelDelegates;
        mCache = new PersistentCache();
    }

    /**
     * Add a delegate to the ModelManager.
     *
     * @param aDelegate The delegate to add.
     */
    public void addDelegate(ModelDelegate aDelegate) {
        // Delegates are added and removed only on the main thread, the same thread the posted
        // notifications iterate the set on.
        Utils.assertMainThread();
        mModelDelegates.add(aDelegate);
    }

    /**
     * Remove a delegate from the ModelManager.
     *
     * @param aDelegate The delegate to remove.
     */
    public void removeDelegate(ModelDelegate aDelegate) {
        Utils.assertMainThread();
        mModelDelegates.remove(aDelegate);
    }

    /**
     * Call on all event listeners that polling has started.
     *
     * @param aBundle A bundle of arguments.
     */
    public void notifyPollingStarted(final Bundle aBundle) {

        // Posted rather than run inline, so this returns at once and delegates are called later on
        // the UI thread.
        mUiThreadHandler.post(new Runnable() {
            /**
             * Syncs the notification to the UI Thread.
             */
            @Override
            public void run() {
                // Relevant delegates are collected first so that a delegate can add or remove
                // delegates inside its callback without disturbing the loop over mModelDelegates.
                // A delegate added that way does not hear this event.
                ArrayList<ModelDelegate> delegates = new ArrayList<>();
                for (ModelDelegate delegate : mModelDelegates) {
                    // aBundle must not be null. Its "REQUEST_CLASS" string decides which delegates
                    // hear the event, and every posted notification uses the same filter.
                    if (delegate.isUpdateRelevant(aBundle.getString("REQUEST_CLASS"))) {
                        delegates.add(delegate);
                    }
                }

                for (ModelDelegate delegate : delegates) {
                    delegate.handlePollingStarted(aBundle);
                }
            }
        });

    }

    /**
     * Called from the Model when a new response has come in from the backend to notify all delegates.
     *
     * @param aResponse The response submitted from the backend.
     * @param aBundle   A bundle of arguments.
     */
    public <T extends BaseResponse> void notifyModelUpdated(final T aResponse, final Bundle aBundle) {

        mUiThreadHandler.post(new Runnable() {
            /**
             * Syncs the notification to the UI Thread.
             */
            @Override
            public void run() {
                ArrayList<ModelDelegate> delegates = new ArrayList<>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(aBundle.getString("REQUEST_CLASS"))) {
                        delegates.add(delegate);
                    }
                }

                for (ModelDelegate delegate : delegates) {
                    // Every relevant delegate receives the same response object.
                    delegate.handleUpdate(aResponse, aBundle);
                }
            }
        });
    }

    /**
     * Called from the Model when an uber poll has succeeded.
     *
     * @param aResponse the uber poll response.
     * @param aBundle   the information about the request.
     * @param <T>       all objects of response type.
     */
    public <T extends BaseResponse> void notifyUberPollingSucceeded(final T aResponse, final Bundle aBundle) {

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ModelDelegate> delegates = new ArrayList<>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(aBundle.getString("REQUEST_CLASS"))) {
                        delegates.add(delegate);
                    }
                }

                for (ModelDelegate delegate : delegates) {
                    delegate.uberPollingSucceeded(aResponse, aBundle);
                }
            }
        });

    }

    /**
     * Called from the Model when an uber poll has timed out.
     *
     * @param aResponse the uber poll response.
     * @param aBundle   the information about the request.
     * @param <T>       all objects of response type.
     */
    public <T extends BaseResponse> void notifyUberPollingTimedOut(final T aResponse, final Bundle aBundle) {

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ModelDelegate> delegates = new ArrayList<>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(aBundle.getString("REQUEST_CLASS"))) {
                        delegates.add(delegate);
                    }
                }

                for (ModelDelegate delegate : delegates) {
                    delegate.uberPollingTimedOut(aResponse, aBundle);
                }
            }
        });

    }

    /**
     * Alerts the relevant delegates that a request has finished.
     *
     * @param aBundle   the information about the request.
     */
    public void doRequestFinished(final Bundle aBundle) {

        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                ArrayList<ModelDelegate> delegates = new ArrayList<>();
                for (ModelDelegate delegate : mModelDelegates) {
                    if (delegate.isUpdateRelevant(aBundle.getString("REQUEST_CLASS"))) {
                        delegates.add(delegate);
                    }
                }

                for (ModelDelegate delegate : delegates) {
                    delegate.doRequestFinished(aBundle);
                }
            }
        });

    }

    /**
     * Calls back to the presenter if the user denies an attempt at doing an event.
     */
    public void notifyOnRetryDialogCanceled(String requestClass) {

        // Unlike the posted notifications, this runs at once on the caller's thread and loops over
        // the live set. A delegate therefore must not add or remove delegates from this callback.
        for (ModelDelegate delegate : mModelDelegates) {
            if (delegate.isUpdateRelevant(requestClass)) {
                delegate.onRetryDialogCanceled(requestClass);
            }
        }
    }

    /**
     * Calls back to the presenter if the user retries an attempt at doing an event.
     */
    public void notifyOnRetryDialogConfirmed(String requestClass) {

        // Same as the cancel path: it runs on the caller's thread over the live set.
        for (ModelDelegate delegate : mModelDelegates) {
            if (delegate.isUpdateRelevant(requestClass)) {
                delegate.onRetryDialogConfirmed(requestClass);
            }
        }
    }

    /**
     * Notifies the delegates relevant to the failed request's class that there is no
     * network connection.
     */
    public <T extends BaseTokenRequest> void notifyNoConnection(final T aFailedReq) {

        mUiThreadHandler.post(new Runnable() {
            /**
             * UI update must be done on UI Thread
             */
            @Override
            public void run() {
                ArrayList<ModelDelegate> delegates = new ArrayList<>();
                for (ModelDelegate delegate : mModelDelegates) {
                    // Matches on the failed request's canonical class name instead of a bundle
                    // entry.
                    if (delegate.isUpdateRelevant(aFailedReq.getClass().getCanonicalName())) {
                        delegates.add(delegate);
                    }
                }

                for (ModelDelegate delegate : delegates) {
                    delegate.handleNoConnection(aFailedReq);
                }
            }
        });
    }

    /**
     * Cache this response to retrieve later when a delegate queries for it.
     *
     * @param response       Response implementation to cache.
     * @param <T>            Class of the response to cache.
     */
    public <T extends BaseResponse> void cacheResponse(T response) {
        mCache.cacheResponse(response);
    }

    /**
     * Retrieve the cached response for a given class.
     *
     * @param responseClass  Class of the response to retrieve.
     * @param <T>            Class inherent to the response to retrieve.
     * @return               A cached response of the given class.
     */
    public <T extends BaseResponse> T getCachedResponse(Class<T> responseClass) {
        return mCache.getCachedResponse(responseClass);
    }

    /**
     * Clear the cached response out of the cache.
     *
     * @param responseClass  Class of the response to clear.
     * @param <T>            Class inherent to the response to clear.
     */
    public <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass) {
        mCache.clearCachedResponse(responseClass);
    }

    /**
     * Determine whether or not the cached response should be refreshed.
     *
     * @param responseClass  Class of the response to determine whether or not to refresh.
     * @param <T>            Class inherent to the response to determine.
     * @return               A boolean representing if cache should be refreshed.
     */
    public <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseClass) {
        return mCache.shouldRefreshCachedResponse(responseClass);
    }

    /**
     * Invalidates the cached response of the given class.
     *
     * @param responseClass  Class of the response to invalidate.
     * @param <T>            Class inherent to the response to invalidate.
     */
    public <T extends BaseResponse> void invalidateCachedResponse(Class<T> responseClass) {
        mCache.invalidateCachedResponse(responseClass);
    }

    public void clearCache() {
        mCache.clearCache();
    }
}
