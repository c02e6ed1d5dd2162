package com.lorvirio.alarmmobile.core.webservice.client;

import android.os.Handler;
import android.os.Looper;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends queued requests to the server URL it was built with, on a few background threads, taking
 * them from the head of the queue. Each request builds its HTTP call from that URL (an action
 * request appends its action), parses the reply itself and reports to its listener; the processor
 * passes those listener calls on to the main thread.
 * <p>
 * Token requests get the current session token just before they are sent. pauseQueueForTfa defers
 * the token requests still waiting, and while the client says requests should be deferred (a
 * two-factor challenge is open) a token request put back with queueRequestAsFirst is deferred too;
 * deferred requests are held until restoreQueueFromTfa. Requests added with queueRequest are sent
 * during the challenge, so the two-factor requests themselves go through.
 * <p>
 * A request that can be postponed and fails for lack of a connection is kept and sent again (with
 * its listener) after the next request that reaches the server, unless it is outdated by then.
 * With a preferences adapter, one that can be rebuilt from its post data (a no-argument
 * constructor) is stored there instead and sent again when this processor is next built.
 */
public class RequestProcessor implements IRequestProcessor
{
    private static final int THREAD_COUNT = 4;
    private static final String KEY_POSTPONED_REQUESTS = "POSTPONED_REQUESTS";

    private final String mServerUrl;
    private final RequestProcessorClient mClient;
    private final BasePreferencesAdapter mPreferencesAdapter;
    private final OffSiteRequestProcessor mOffSiteRequestProcessor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private final LinkedBlockingDeque<Runnable> mQueue = new LinkedBlockingDeque<>();
    private final ThreadPoolExecutor mExecutor;

    /**
     * Token requests held back while deferring; guarded by itself.
     */
    private final List<BaseRequest<?>> mDeferredRequests = new ArrayList<>();

    /**
     * Requests postponed for lack of a connection, waiting for one to come back; guarded by
     * itself.
     */
    private final List<BaseRequest<?>> mPostponedRequests = new ArrayList<>();

    private volatile String mSessionToken;

    public RequestProcessor(String serverUrl, RequestProcessorClient client, OffSiteRequestProcessor offSiteRequestProcessor)
    {
        this(serverUrl, client, null, offSiteRequestProcessor);
    }

    public RequestProcessor(String serverUrl, RequestProcessorClient client, BasePreferencesAdapter preferencesAdapter,
                            OffSiteRequestProcessor offSiteRequestProcessor)
    {
        mServerUrl = serverUrl;
        mClient = client;
        mPreferencesAdapter = preferencesAdapter;
        mOffSiteRequestProcessor = offSiteRequestProcessor;

        final AtomicInteger threadNumber = new AtomicInteger();
        mExecutor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0L, TimeUnit.MILLISECONDS, mQueue, new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "RequestProcessor-" + threadNumber.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        // Core threads wait on the queue from the start, so a task put straight at its head is
        // picked up.
        mExecutor.prestartAllCoreThreads();

        requeuePostponedRequests();
    }

    public String getServerUrl()
    {
        return mServerUrl;
    }

    @Override
    public void queueRequest(BaseRequest<?> request)
    {
        if (request == null)
        {
            return;
        }

        mQueue.offerLast(new RequestTask(request));
    }

    @Override
    public void queueRequestAsFirst(BaseRequest<?> request)
    {
        if (request == null)
        {
            return;
        }

        if (request instanceof TokenRequest && mClient != null && mClient.shouldDeferRequest())
        {
            hold(request);
            return;
        }

        mQueue.offerFirst(new RequestTask(request));
    }

    private void hold(BaseRequest<?> request)
    {
        request.defer();

        synchronized (mDeferredRequests)
        {
            mDeferredRequests.add(request);
        }
    }

    @Override
    public void clearQueue()
    {
        mQueue.clear();

        synchronized (mDeferredRequests)
        {
            mDeferredRequests.clear();
        }

        synchronized (mPostponedRequests)
        {
            mPostponedRequests.clear();
        }
    }

    @Override
    public void clearQueueAndSession()
    {
        clearQueue();

        mSessionToken = null;
    }

    @Override
    public void pauseQueueForTfa()
    {
        List<Runnable> waiting = new ArrayList<>();
        mQueue.drainTo(waiting);

        for (Runnable task : waiting)
        {
            BaseRequest<?> request = ((RequestTask) task).mRequest;

            if (request instanceof TokenRequest)
            {
                hold(request);
            }
            else
            {
                mQueue.offerLast(task);
            }
        }
    }

    @Override
    public void restoreQueueFromTfa()
    {
        List<BaseRequest<?>> deferred;

        synchronized (mDeferredRequests)
        {
            deferred = new ArrayList<>(mDeferredRequests);
            mDeferredRequests.clear();
        }

        // Held requests go out in the order they were held, ahead of later ones.
        for (int i = deferred.size() - 1; i >= 0; i--)
        {
            BaseRequest<?> request = deferred.get(i);
            request.restore();
            queueRequestAsFirst(request);
        }
    }

    @Override
    public String getSessionToken()
    {
        return mSessionToken;
    }

    @Override
    public void setSessionToken(String sessionToken)
    {
        mSessionToken = sessionToken;
    }

    /**
     * Number of requests waiting to be sent, deferred ones not counted.
     */
    public int getQueueSize()
    {
        return mQueue.size();
    }

    /**
     * Number of token requests held back while deferring.
     */
    public int getDeferredRequestCount()
    {
        synchronized (mDeferredRequests)
        {
            return mDeferredRequests.size();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void process(BaseRequest request)
    {
        if (request.isCanceled())
        {
            return;
        }

        // A request deferred elsewhere waits for restoreQueueFromTfa like the others.
        if (request.isDeferred())
        {
            synchronized (mDeferredRequests)
            {
                if (!mDeferredRequests.contains(request))
                {
                    mDeferredRequests.add(request);
                }
            }

            return;
        }

        if (request instanceof TokenRequest && !BaseStringUtils.isNullOrEmpty(mSessionToken))
        {
            ((TokenRequest) request).setSessionToken(mSessionToken);
        }

        RequestListener listener = request.getListener();

        if (listener == null)
        {
            BaseLogger.w("Dropping a " + request.getClass().getName() + " that has no listener");
            return;
        }

        MainThreadListener mainThreadListener = new MainThreadListener(request, listener);

        request.setListener(mainThreadListener);

        try
        {
            request.doRequestAndNotifyListener(mServerUrl, mOffSiteRequestProcessor);
        }
        finally
        {
            // The request keeps its own listener, so a retry or a re-queue reports to it again.
            if (request.getListener() == mainThreadListener)
            {
                request.setListener(listener);
            }
        }

        if (request.hasNoConnection())
        {
            if (request.canPostpone())
            {
                postpone(request);
            }
        }
        else
        {
            resendPostponedRequests();
        }
    }

    private void postpone(BaseRequest<?> request)
    {
        request.postpone();

        JSONObject serialized = mPreferencesAdapter != null && canBeRebuilt(request) ? request.serialize() : null;

        if (serialized == null)
        {
            synchronized (mPostponedRequests)
            {
                mPostponedRequests.add(request);
            }

            return;
        }

        synchronized (RequestProcessor.class)
        {
            try
            {
                String stored = mPreferencesAdapter.getString(KEY_POSTPONED_REQUESTS, "[]");
                JSONArray array = new JSONArray(BaseStringUtils.isNullOrEmpty(stored) ? "[]" : stored);
                array.put(serialized);
                mPreferencesAdapter.putString(KEY_POSTPONED_REQUESTS, array.toString());
            }
            catch (JSONException e)
            {
                BaseLogger.e(e, "Could not store a postponed request");
            }
        }
    }

    private static boolean canBeRebuilt(BaseRequest<?> request)
    {
        try
        {
            request.getClass().getConstructor();
            return true;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }

    /**
     * Queues the postponed requests again, dropping those that are outdated.
     */
    private void resendPostponedRequests()
    {
        List<BaseRequest<?>> postponed;

        synchronized (mPostponedRequests)
        {
            if (mPostponedRequests.isEmpty())
            {
                return;
            }

            postponed = new ArrayList<>(mPostponedRequests);
            mPostponedRequests.clear();
        }

        for (BaseRequest<?> request : postponed)
        {
            if (request.isOutdated())
            {
                continue;
            }

            request.unpostpone();
            queueRequest(request);
        }
    }

    /**
     * Sends again what an earlier processor postponed. Their listeners are gone, so the outcome is
     * only logged; outdated requests are dropped.
     */
    private void requeuePostponedRequests()
    {
        if (mPreferencesAdapter == null)
        {
            return;
        }

        JSONArray array;

        synchronized (RequestProcessor.class)
        {
            String stored = mPreferencesAdapter.getString(KEY_POSTPONED_REQUESTS, "[]");

            if (BaseStringUtils.isNullOrEmpty(stored) || "[]".equals(stored))
            {
                return;
            }

            mPreferencesAdapter.putString(KEY_POSTPONED_REQUESTS, "[]");

            try
            {
                array = new JSONArray(stored);
            }
            catch (JSONException e)
            {
                BaseLogger.e(e, "Could not read postponed requests");
                return;
            }
        }

        for (int i = 0; i < array.length(); i++)
        {
            JSONObject jsonObject = array.optJSONObject(i);

            if (jsonObject == null)
            {
                continue;
            }

            BaseRequest<?> request = BaseRequest.deserialize(jsonObject);

            if (request == null || request.isOutdated())
            {
                continue;
            }

            request.unpostpone();
            setLoggingListener(request);
            queueRequest(request);
        }
    }

    private static <T> void setLoggingListener(final BaseRequest<T> request)
    {
        request.setListener(new RequestListener<T>()
        {
            @Override
            public void notifyHttpRequestComplete(T response)
            {
                BaseLogger.i("Postponed " + request.getClass().getSimpleName() + " completed");
            }

            @Override
            public void notifyHttpRequestFailed()
            {
                BaseLogger.w("Postponed " + request.getClass().getSimpleName() + " failed");
            }

            @Override
            public void notifyOutageReported(String outageMessage)
            {
                BaseLogger.w("Postponed " + request.getClass().getSimpleName() + " met an outage: " + outageMessage);
            }
        });
    }

    private class RequestTask implements Runnable
    {
        private final BaseRequest<?> mRequest;

        RequestTask(BaseRequest<?> request)
        {
            mRequest = request;
        }

        @Override
        public void run()
        {
            try
            {
                process(mRequest);
            }
            catch (RuntimeException e)
            {
                // One broken request must not take a worker thread down.
                BaseLogger.e(e, "Unexpected exception while processing " + mRequest.getClass().getName());
            }
        }
    }

    /**
     * Passes each callback on to the request's own listener on the main thread.
     */
    private class MainThreadListener<T> implements RequestListener<T>
    {
        private final BaseRequest<T> mRequest;
        private final RequestListener<T> mListener;

        MainThreadListener(BaseRequest<T> request, RequestListener<T> listener)
        {
            mRequest = request;
            mListener = listener;
        }

        private void restoreListener()
        {
            if (mRequest.getListener() == this)
            {
                mRequest.setListener(mListener);
            }
        }

        @Override
        public void notifyHttpRequestComplete(final T response)
        {
            restoreListener();
            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListener.notifyHttpRequestComplete(response);
                }
            });
        }

        @Override
        public void notifyHttpRequestFailed()
        {
            restoreListener();
            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListener.notifyHttpRequestFailed();
                }
            });
        }

        @Override
        public void notifyOutageReported(final String outageMessage)
        {
            restoreListener();
            mMainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mListener.notifyOutageReported(outageMessage);
                }
            });
        }
    }
}
