/*
 * Runs device geofencing as one shared instance. init sets up a Play services geofencing client, a
 * broadcast PendingIntent and a runtime receiver for it, then asks the server for the fence list.
 * The sync reply's fences replace whatever was registered, and mFences mirrors the ones actually
 * handed to Play services. Transition broadcasts come back through the receiver, which turns each
 * triggering fence into a request queued on the client's processor. Every reply passes through the
 * inner listener, which forwards it to the client and tears the session down when the password is
 * refused. Fields are guarded by the instance lock, and syncFences does nothing until init has
 * run.
 */
package com.lorvirio.alarmmobile.geoservices;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.geoservices.response.FenceSyncResponse;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Geofencing through Google Play services. init fetches the device's fences with the client's
 * sync request and registers them; each enter or exit that Play services reports is sent to the
 * server as a fence-crossed request. A failed password clears it and stops geofencing.
 */
public class GeofenceManager
{
    /**
     * A private action shared by the PendingIntent and the receiver's filter; setPackage on the
     * intent limits delivery to this app's package.
     */
    private static final String ACTION_GEOFENCE_TRANSITION = "com.lorvirio.alarmmobile.geoservices.ACTION_GEOFENCE_TRANSITION";

    /**
     * Carries the random token made in init; the receiver drops any broadcast whose token differs,
     * so intents from an earlier init or another sender using the same action are ignored.
     */
    private static final String EXTRA_TOKEN = "com.lorvirio.alarmmobile.geoservices.EXTRA_TOKEN";

    /**
     * PendingIntent.FLAG_MUTABLE (API 31): Play services fills the transition into the intent.
     */
    private static final int FLAG_MUTABLE = 0x02000000;

    /**
     * Context.RECEIVER_EXPORTED (API 33): the broadcast comes from the Play services process.
     */
    private static final int RECEIVER_EXPORTED = 0x2;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static GeofenceManager sInstance;

    /**
     * Set by init and not cleared by destroy, so the response listener can still reach the client
     * after a stop.
     */
    private GeoServicesClient mClient;
    private IRequestProcessor mRequestProcessor;
    /**
     * Non-null from init until destroy; isStarted and registerFences both go by it.
     */
    private GeofencingClient mGeofencingClient;
    private PendingIntent mPendingIntent;
    private BroadcastReceiver mReceiver;
    /**
     * Holds only the fences that passed the radius check in registerFences; emptied on each
     * re-registration and on destroy.
     */
    private final List<GeoFenceItem> mFences = new ArrayList<>();

    public static synchronized GeofenceManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new GeofenceManager();
        }

        return sInstance;
    }

    /**
     * Package-private, so code outside the package goes through getInstance.
     */
    GeofenceManager()
    {
    }

    public synchronized void init(GeoServicesClient client, IRequestProcessor requestProcessor)
    {
        // Tears down any previous session first, so a second init does not leave the old receiver
        // registered or the old fences active.
        destroy();

        mClient = client;
        mRequestProcessor = requestProcessor;

        Context context = client.getContext();
        mGeofencingClient = LocationServices.getGeofencingClient(context);

        // A new token per init; with FLAG_UPDATE_CURRENT the existing PendingIntent for request
        // code 0 and this action gets the new extra, so only the latest receiver accepts its
        // broadcasts.
        final String token = UUID.randomUUID().toString();
        Intent intent = new Intent(ACTION_GEOFENCE_TRANSITION).setPackage(context.getPackageName()).putExtra(EXTRA_TOKEN, token);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? FLAG_MUTABLE : 0);
        mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);

        mReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context receiverContext, Intent receivedIntent)
            {
                if (!token.equals(receivedIntent.getStringExtra(EXTRA_TOKEN)))
                {
                    return;
                }

                onGeofenceTransition(receivedIntent);
            }
        };

        IntentFilter filter = new IntentFilter(ACTION_GEOFENCE_TRANSITION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            context.registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
        }
        else
        {
            context.registerReceiver(mReceiver, filter);
        }

        // Fences are registered later, when the sync reply reaches onAccepted, not here.
        syncFences();
    }

    /**
     * Unregisters every fence and stops listening. Safe to call when not started.
     */
    public synchronized void destroy()
    {
        // removeGeofences needs the same PendingIntent the fences were added with, which is why
        // mPendingIntent is cleared only after this call.
        if (mGeofencingClient != null && mPendingIntent != null)
        {
            mGeofencingClient.removeGeofences(mPendingIntent);
        }

        // Unregisters through the same client context that init registered on.
        if (mReceiver != null && mClient != null)
        {
            try
            {
                mClient.getContext().unregisterReceiver(mReceiver);
            }
            catch (IllegalArgumentException e)
            {
                // Already unregistered.
            }
        }

        // mClient and mRequestProcessor stay set, so syncFences can still queue a request; its
        // reply is then dropped because registerFences finds no geofencing client.
        mReceiver = null;
        mPendingIntent = null;
        mGeofencingClient = null;
        mFences.clear();
    }

    public synchronized boolean isStarted()
    {
        return mGeofencingClient != null;
    }

    public synchronized List<GeoFenceItem> getFences()
    {
        // A copy, so callers can iterate without the lock and cannot change the registered set.
        return new ArrayList<>(mFences);
    }

    /**
     * Fetches the fences again and registers them in place of the current ones.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized void syncFences()
    {
        // Nothing happens until init has supplied a client and a processor.
        if (mClient == null || mRequestProcessor == null)
        {
            return;
        }

        BaseRequest request = mClient.buildFenceSyncRequest();

        if (request == null)
        {
            return;
        }

        // Only a FenceSyncResponse whose password was accepted reaches registerFences; replies of
        // other types still go to the client through the listener.
        request.setListener(new GeoFenceResponseListener()
        {
            @Override
            protected void onAccepted(BaseGeoFenceResponse response)
            {
                if (response instanceof FenceSyncResponse)
                {
                    registerFences(((FenceSyncResponse) response).getGeoFencesList());
                }
            }
        });
        mRequestProcessor.queueRequest(request);
    }

    /**
     * Runs from the sync reply's listener; the lock keeps it from interleaving with init or
     * destroy.
     */
    private synchronized void registerFences(List<GeoFenceItem> fences)
    {
        if (mGeofencingClient == null)
        {
            return;
        }

        // Old fences are removed and mFences cleared before the empty check, so an empty or null
        // sync reply leaves no fences registered.
        mGeofencingClient.removeGeofences(mPendingIntent);
        mFences.clear();

        if (fences == null || fences.isEmpty())
        {
            return;
        }

        List<Geofence> geofences = new ArrayList<>();

        for (GeoFenceItem fence : fences)
        {
            // A fence with zero or negative inside radius is skipped entirely: neither registered
            // nor kept in mFences.
            if (fence.getInsideRadiusMeters() <= 0)
            {
                continue;
            }

            // The fence id becomes the request id as a decimal string, e.g. 42 becomes "42", which
            // onGeofenceTransition parses back to 42.
            geofences.add(new Geofence.Builder()
                    .setRequestId(Long.toString(fence.getFenceId()))
                    .setCircularRegion(fence.getCenterLatitude(), fence.getCenterLongitude(), fence.getInsideRadiusMeters())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
            mFences.add(fence);
        }

        // Reached when every fence was skipped for its radius.
        if (geofences.isEmpty())
        {
            return;
        }

        GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                .setInitialTrigger(0)
                .addGeofences(geofences)
                .build();

        // Without location permission addGeofences throws SecurityException at once; later
        // failures arrive on the task's failure listener. Both are only logged, and mFences keeps
        // the fences either way.
        try
        {
            mGeofencingClient.addGeofences(geofencingRequest, mPendingIntent)
                    .addOnFailureListener(e -> BaseLogger.w(e, "Could not register geofences"));
        }
        catch (SecurityException e)
        {
            BaseLogger.w(e, "No location permission for geofences");
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onGeofenceTransition(Intent intent)
    {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        if (event == null || event.hasError())
        {
            BaseLogger.w("Geofence event error: " + (event == null ? "none" : event.getErrorCode()));
            return;
        }

        int transition = event.getGeofenceTransition();

        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT)
        {
            return;
        }

        // Gives the client's direction value: 1 on enter, 0 on exit; every other transition type
        // returned above.
        int direction = transition == Geofence.GEOFENCE_TRANSITION_ENTER ? 1 : 0;
        // The location can be null; each request then gets zero coordinates and accuracy and the
        // current time.
        Location location = event.getTriggeringLocation();
        List<Geofence> triggering = event.getTriggeringGeofences();

        if (triggering == null)
        {
            return;
        }

        GeoServicesClient client;
        IRequestProcessor processor;

        // Copies the fields under the lock and builds and queues the requests outside it.
        synchronized (this)
        {
            client = mClient;
            processor = mRequestProcessor;
        }

        if (client == null || processor == null)
        {
            return;
        }

        for (Geofence geofence : triggering)
        {
            long fenceId;

            try
            {
                // Request ids are the decimal fence ids set in registerFences; an id that does not
                // parse is skipped.
                fenceId = Long.parseLong(geofence.getRequestId());
            }
            catch (NumberFormatException e)
            {
                continue;
            }

            // One request per triggering fence, all with the same direction and location.
            BaseRequest request = client.buildFenceCrossedRequest(
                    fenceId,
                    direction,
                    location == null ? 0.0 : location.getLatitude(),
                    location == null ? 0.0 : location.getLongitude(),
                    location == null ? 0.0 : location.getAccuracy(),
                    location == null ? new Date() : new Date(location.getTime()));

            if (request != null)
            {
                // A listener with no onAccepted behaviour: the reply still reaches the client, and
                // a refused password still stops geofencing.
                request.setListener(new GeoFenceResponseListener());
                processor.queueRequest(request);
            }
        }
    }

    /**
     * Passes each reply to the client, and drops the password and stops when it is refused.
     */
    private class GeoFenceResponseListener implements RequestListener<BaseGeoFenceResponse>
    {
        /**
         * Runs only for authenticated replies; syncFences overrides it to register the fences.
         */
        protected void onAccepted(BaseGeoFenceResponse response)
        {
        }

        @Override
        public void notifyHttpRequestComplete(BaseGeoFenceResponse response)
        {
            // Reads mClient once, so one client handles the whole reply.
            GeoServicesClient client = mClient;

            if (response == null || client == null)
            {
                return;
            }

            // The client hears of every non-null reply, refused ones included, before the
            // authentication check.
            client.onUpdate(response);

            if (response.isAuthenticated())
            {
                onAccepted(response);
            }
            else
            {
                BaseLogger.w("Geofence password refused; stopping geofencing");
                // Clears the stored password, then destroy removes the fences and the receiver
                // while mClient stays set.
                client.getGeoServicesAdapter().clearGeoFencePassword();
                destroy();
            }
        }

        @Override
        public void notifyHttpRequestFailed()
        {
            BaseLogger.i("Geofence request failed");
        }

        @Override
        public void notifyOutageReported(String outageMessage)
        {
            BaseLogger.w("Geofence request met an outage: " + outageMessage);
        }
    }
}
