/*
 * A started Android service that keeps the server's geofences split into an inside list and an
 * outside list, tracks the device position, and reports each boundary crossing to the server.
 * onCreate restores both lists and the last location from preferences. It then picks network over
 * GPS, queues a fetch of all fences and arms location updates. Fetched fences are sorted against
 * mLastLocation on the main thread, and each accepted fix moves fences between the lists. Both
 * paths queue a crossing request through mRequestProcessor and save the lists again.
 * mLastLocationLock guards mLastLocation and both lists, and the fetch repeats an hour after each
 * success or HTTP failure.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.geoservices.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.geoservices.response.GeoFenceItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This service listens for user location updates and reports any
 * GeoFence boundary crossing events to the server.
 * It also periodically re-requests the list of all geo-fences.
 */
public class LocationService extends Service {

	/**
	 * Bound to the main looper. It runs fence-list processing and delayed refetches, and onDestroy
	 * drops everything still pending on it.
	 */
	private Handler mHandler;
	private LocationManager mLocationManager;
	private RequestProcessor mRequestProcessor;
	private LocationPreferencesAdapter mLocationPreferencesAdapter;
	/**
	 * The latest accepted fix, used as the reference for sorting fences and for filtering the next
	 * fix. It can stay null when no provider exists and no location was stored.
	 */
	private Location mLastLocation;
	private GeoLocationListener mGeoLocationListener;
	/**
	 * addFencesToListAndStorage puts each fetched fence into exactly one of these two lists, and
	 * onLocationChanged moves fences from one list to the other as crossings occur.
	 */
	private List<GeoFenceItem> mInMemoryFencesIn;
	private List<GeoFenceItem> mInMemoryFencesOut;
	/**
	 * Null means no usable provider. Network is preferred over GPS wherever a provider is chosen.
	 */
	private String mLocationProvider = null;
    private final Object mLastLocationLock = new Object();
    /**
     * Set to false by the first fix processed and never reset, so only one fix per service
     * instance skips the filter.
     */
    private boolean mFirstGeofix = true; // The first geofix is accepted without the accuracy/velocity filtering

	/**
	 * Creating the handler on the main looper means every posted runnable runs on the main thread,
	 * whatever thread posts it.
	 */
	public LocationService() {
		mHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Returns null, so the service cannot be bound and works only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
        BaseLogger.d("onBind");
		return null;
	}

	/**
	 * Either fine or coarse permission is enough. Every LocationManager call that needs permission
	 * is guarded by this check.
	 */
	private boolean hasLocationPermission() {
		Context context = this;
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
			== PackageManager.PERMISSION_GRANTED ||
			ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        BaseLogger.d("onCreate");

		mRequestProcessor = GeoUtils.buildRequestProcessor(this);
		mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		mLocationPreferencesAdapter = new LocationPreferencesAdapter(this);
		mGeoLocationListener = new GeoLocationListener();
		// Restored before the permission check, so fence state and the crossing baseline survive a
		// restart even when no updates can be registered.
		mInMemoryFencesOut = mLocationPreferencesAdapter.getOutGeoFences();
		mInMemoryFencesIn = mLocationPreferencesAdapter.getInGeoFences();

		BaseLogger.d("Restored OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
		BaseLogger.d("Restored InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");

        // Without permission, onCreate returns here, so no fence fetch is queued and no listener
        // is registered for this instance.
        if( !hasLocationPermission() ) {
            return;
        }
		// If network location is available, prefer that over gps
		if ( mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
			mLocationProvider = LocationManager.NETWORK_PROVIDER;
		} else if ( mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
			mLocationProvider = LocationManager.GPS_PROVIDER;
		}

		// Seed the last location cache (getLastKnownLocation, then restored preference, then an empty location)
		// If no location provider is available at all, skip all of this
		if ( mLocationProvider != null ) {
            BaseLogger.d("mLocationProvider = " + mLocationProvider);
            if( hasLocationPermission()) {
                mLastLocation = mLocationManager.getLastKnownLocation(mLocationProvider);
            }
			// Falls back in order: the provider's last known fix, then the stored location, then a
			// Location with only the provider set. When a provider exists, the fetch therefore
			// always gets a non-null location.
			if ( mLastLocation == null ) {
				mLastLocation = mLocationPreferencesAdapter.getLastLocation();
			}
			if ( mLastLocation == null ) {
				mLastLocation = new Location(mLocationProvider);
			}
		} else {
            BaseLogger.i("No location provider available.");
        }

		// With no provider, the stored location is used and may be null. Otherwise the chosen
		// location is written back to preferences.
		if( mLastLocation == null ) {
            mLastLocation = mLocationPreferencesAdapter.getLastLocation();
        } else {
			mLocationPreferencesAdapter.saveLastLocation(mLastLocation);
		}

		// The fetch is queued before arming. With empty restored lists, rearmLocationUpdates
		// registers nothing, and listening starts once addFencesToListAndStorage fills the lists
		// and re-arms.
		makeGetAllFencesRequest(mLastLocation);
		rearmLocationUpdates();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        BaseLogger.d("onDestroy");
        // Removes the listener, then drops pending handler tasks such as the hourly refetch and
        // unprocessed fence lists, then clears queued requests so nothing runs after destruction.
        if( hasLocationPermission() ) {
            mLocationManager.removeUpdates(mGeoLocationListener);
        }
        mHandler.removeCallbacksAndMessages(null);
        mRequestProcessor.clearQueue();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        BaseLogger.d("onStartCommand" + (intent == null?" after service killed":""));
        // The base implementation returns a sticky result, so the system may recreate the service
        // after killing it and deliver a null intent, which the log line marks.
        return super.onStartCommand(intent, flags, startId);
	}

	private void makeGetAllFencesRequest(final Location initialCoord) {

		// Device id, the getHaiku value and the stored geofence password are read at call time and
		// sent with the given location.
		final String deviceId = VersionUtils.getDeviceUid(getAlarmApplication());
        final String haiku = VersionUtils.getHaiku();
        final String geoFencePassword = getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword();

        BaseRequest request = new GetAllFencesRequest(deviceId, haiku, geoFencePassword, initialCoord);
		request.setListener(new GetAllFencesRequestListener());

        BaseLogger.d("GetAllFencesRequest: " + request.toString());
		mRequestProcessor.queueRequest(request);
	}

	/**
	 * isEntering is 1 for entering and 0 for leaving, as onFenceCrossed maps it. The reported time
	 * is the fix's own timestamp, not the current clock.
	 */
	private void makeFenceCrossedRequest(final long fenceId, final int isEntering, final Location curCoord) {

        final String deviceId = VersionUtils.getDeviceUid(getAlarmApplication());
        final String haiku = VersionUtils.getHaiku();
        final String geoFencePassword = getAlarmApplication().getGeoServicesAdapter().getGeoFencePassword();
        final Date time = new Date(curCoord.getTime());

		BaseRequest request = new FenceCrossedRequest(deviceId, haiku, geoFencePassword, fenceId, isEntering, curCoord.getLatitude(), curCoord.getLongitude(), curCoord.getAccuracy(), time);
		request.setListener(new FenceCrossedRequestListener());

        BaseLogger.d("FenceCrossedRequest: " + request.toString());
		mRequestProcessor.queueRequest(request);
	}

	/**
	 * Sorts the fetched list against mLastLocation. For example, a fence that was out and is now
	 * inside goes to the inside list with an enter report. A fence that was in and is now outside
	 * goes out with a leave report. A fence that was in but is neither inside nor outside stays
	 * in. A new fence goes in or out without any report.
	 */
	private void addFencesToListAndStorage(@NonNull ArrayList<GeoFenceItem> geoFenceList) {
		BaseLogger.d("GeoFencesList has " + geoFenceList.size() + " entries.");
		ArrayList<GeoFenceItem> newInList = new ArrayList<>();
		ArrayList<GeoFenceItem> newOutList = new ArrayList<>();
        // Held over the whole rebuild so a fix arriving at the same time cannot replace
        // mLastLocation or change the lists halfway through.
        synchronized (mLastLocationLock) {
            for (GeoFenceItem geoFence : geoFenceList) {
                // The stored lists are replaced by the current list, so fences no longer on the server are dropped.
                if (geoFence.isInside(mLastLocation)) {
                    newInList.add(geoFence);
                    if (mInMemoryFencesOut.contains(geoFence)) {
                        // Fences that were out, but are now considered to be inside.
                        onFenceCrossed(geoFence, true, mLastLocation);
                    }
                } else if (mInMemoryFencesIn.contains(geoFence)) {
                    // isInside and isOutside are tested separately, so a fence that satisfies
                    // neither keeps its previous inside state instead of being reported as left.
                    if (geoFence.isOutside(mLastLocation)) {
                        // Fences that were in, but are now considered to be outside.
                        onFenceCrossed(geoFence, false, mLastLocation);
                        newOutList.add(geoFence);
                    } else {
                        newInList.add(geoFence);
                    }
                } else {
                    newOutList.add(geoFence);
                }

            }
            // Clearing and refilling keeps the same list objects that other code iterates under
            // the lock.
            mInMemoryFencesIn.clear();
            mInMemoryFencesOut.clear();
            mInMemoryFencesIn.addAll(newInList);
            mInMemoryFencesOut.addAll(newOutList);
            //Store the current fences, so that on startup, they can be used as a starting point for location.
            mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
            mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);
            BaseLogger.d("OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
            BaseLogger.d("InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");
        }
        // Re-armed because the lists may have gone from empty to non-empty, and location updates
        // are only requested when at least one fence exists.
        rearmLocationUpdates();
	}

	/**
	 * Logs the crossing and queues the server report. The caller updates the lists itself.
	 */
	private void onFenceCrossed(final @NonNull GeoFenceItem geoFence, final boolean isEnter, final @NonNull Location curCoord) {

        BaseLogger.d((isEnter?"Entering":"Leaving") + " fence: " + geoFence.getFenceName());

		// Notify the server that a geo-fence boundary has been crossed.
		makeFenceCrossedRequest(geoFence.getFenceId(), isEnter ? 1 : 0, curCoord);
	}

	private AlarmMobile getAlarmApplication() {
		return (AlarmMobile) this.getApplication();
	}

    /**
     * Re-registers the listener from scratch. With no provider, it first unregisters and then
     * probes network, then GPS.
     */
    private void rearmLocationUpdates() {
        if( !hasLocationPermission() ) {
            return;
        }
        if( mLocationProvider == null ) {
            mLocationManager.removeUpdates(mGeoLocationListener);
            // Reassess available providers
            if ( mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else if ( mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            }
        }
        if( mLocationProvider != null ) {
            int fencesInCount;
            int fencesOutCount;
            synchronized (mLastLocationLock) {
                fencesInCount = mInMemoryFencesIn.size();
                fencesOutCount = mInMemoryFencesOut.size();
            }
            BaseLogger.d("rearmLocationUpdates: mLocationProvider = " + (mLocationProvider==null?"null":mLocationProvider) + ", mInMemoryFencesIn: " + fencesInCount + ", mInMemoryFencesOut: " + fencesOutCount);
            // Removing first means repeated calls never leave duplicate registrations.
            mLocationManager.removeUpdates(mGeoLocationListener);
            if( fencesInCount > 0 || fencesOutCount > 0 ) {
                // Requests updates from the main provider at least 120000 ms apart for GPS and
                // 60000 ms for network, with a minimum move of 200 m. Passive fixes are requested
                // at most every 60000 ms with a 20 m minimum move.
                mLocationManager.requestLocationUpdates(mLocationProvider, LocationManager.GPS_PROVIDER.equals(mLocationProvider) ? 120000 : 60000, 200F, mGeoLocationListener);
                // Also listen to passive updates, once per minute at most.
                if (mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                    mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 60000, 20F, mGeoLocationListener);
                    BaseLogger.d("Passive location provider available and engaged.");
                }
            }
        } else {
            BaseLogger.d("No location provider available.");
        }
    }

	/**
	 * Posts to the main handler. mLastLocation is read when the runnable runs, not when it is
	 * scheduled, so the fetch carries the latest fix.
	 */
	private void requestGeoFenceList( final long millisecondsDelay ) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				LocationService.this.makeGetAllFencesRequest(LocationService.this.mLastLocation);
			}
		}, millisecondsDelay);
	}

	/**
	 * Receives fixes from both the main and the passive registration. It filters fixes, applies
	 * crossings and switches providers.
	 */
	private class GeoLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
            synchronized (mLastLocationLock) {

                // Ignore a fix identical to the last one.
                if( mLastLocation != null && location.getLatitude()==mLastLocation.getLatitude() && location.getLongitude()==mLastLocation.getLongitude() && location.getTime()==mLastLocation.getTime() ) {
                    BaseLogger.d("onLocationChanged: duplicate geofix ignored.");
                    return;
                }
                BaseLogger.d("onLocationChanged: " + location.toString());
                if( mFirstGeofix ) {
                    mFirstGeofix = false;
                } else {
                    // Compared against the last accepted fix, so after a drop the next fix is
                    // measured against the same older location over a longer timeDelta.
                    float currentAccuracy = location.getAccuracy();
                    float previousAccuracy = mLastLocation.getAccuracy();
                    float accuracyDifference = Math.abs(previousAccuracy-currentAccuracy);
                    // The tolerance is previousAccuracy/20. With a previous accuracy of 40 m, a
                    // current 41 m from the same provider differs by 1 m, which is within the 2 m
                    // tolerance, so it is accepted. A current 45 m differs by 5 m and is dropped
                    // unless more than 300000 ms have passed.
                    boolean currentIsPossiblyBetterIfRejected = currentAccuracy>previousAccuracy && mLastLocation.getProvider().equals(location.getProvider()) && accuracyDifference<=(previousAccuracy/20F);
                    long timeDelta = location.getTime() - mLastLocation.getTime();
                    float[] results = new float[1];
                    Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(), location.getLatitude(), location.getLongitude(), results);
                    // For example, 1000 m in 10000 ms gives 100 m/s, which is over 80 and dropped.
                    // A zero timeDelta with non-zero distance gives an infinite velocity, which is
                    // also dropped.
                    double velocityMetersPerSecond = results[0] / // Distance in meters
                            (timeDelta / 1000D);  // Elapsed time in seconds
                    // The velocity check runs first, so even a more accurate fix is dropped when
                    // it implies a jump faster than 80 m/s.
                    if( velocityMetersPerSecond > 80 ) {
                        BaseLogger.d("Location fix dropped (velocity). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                        return;
                    } else if( currentAccuracy>previousAccuracy ) {
                        if( timeDelta > 300000 ) {
                            // After five minutes a less accurate fix is still accepted
                            BaseLogger.d("Location fix accepted (time threshold). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                        } else if ( !currentIsPossiblyBetterIfRejected ) {
                            BaseLogger.d("Location fix dropped (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                            return;
                        } else {
                            BaseLogger.d("Location fix accepted (within 20%). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                        }
                    } else {
                        BaseLogger.d("Location fix accepted (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocityMetersPerSecond + "m/s, TimeDelta = " + timeDelta + "ms");
                    }
                }
            }

            // The lock is released between filtering and applying. This second block stores the
            // fix, then reports each inside fence that is now outside and each outside fence that
            // is now inside.
            ArrayList<GeoFenceItem> fencesToRemoveFromIn = new ArrayList<>();
            ArrayList<GeoFenceItem> fencesToRemoveFromOut = new ArrayList<>();
            synchronized (mLastLocationLock) {
                mLastLocation = location;
                mLocationPreferencesAdapter.saveLastLocation(mLastLocation);
                for( GeoFenceItem inFence : mInMemoryFencesIn ) {
                    if( inFence.isOutside(location) ) {
                        onFenceCrossed(inFence, false, location);
                        fencesToRemoveFromIn.add(inFence);
                    }
                }
                for( GeoFenceItem outFence : mInMemoryFencesOut ) {
                    if( outFence.isInside(location) ) {
                        onFenceCrossed(outFence, true, location);
                        fencesToRemoveFromOut.add(outFence);
                    }
                }
                // Moves are collected during the loops and applied afterwards, because changing a
                // list while iterating over it would throw ConcurrentModificationException.
                mInMemoryFencesIn.removeAll(fencesToRemoveFromIn);
                mInMemoryFencesIn.addAll(fencesToRemoveFromOut);
                mInMemoryFencesOut.removeAll(fencesToRemoveFromOut);
                mInMemoryFencesOut.addAll(fencesToRemoveFromIn);
                // Saved on every accepted fix, so a restart resumes from the latest inside and
                // outside state.
                mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
                mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);
            }
		}

		@Override
		public void onProviderDisabled(String provider) {
            BaseLogger.d("onProviderDisabled for " + provider);
            if( !hasLocationPermission() ) {
                return;
            }
            mLocationManager.removeUpdates(this);
            if ( LocationManager.GPS_PROVIDER.equals(provider) && LocationManager.GPS_PROVIDER.equals(mLocationProvider) ) {
                if( mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ) {
                    mLocationProvider = LocationManager.NETWORK_PROVIDER;
                } else {
                    mLocationProvider = null;
                }
            } else if( LocationManager.NETWORK_PROVIDER.equals(provider) && LocationManager.NETWORK_PROVIDER.equals(mLocationProvider) ) {
                if( mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
                    mLocationProvider = LocationManager.GPS_PROVIDER;
                } else {
                    mLocationProvider = null;
                }
            }
            // All registrations were removed above, so they are re-armed in every case.
            rearmLocationUpdates();
		}

		@Override
		public void onProviderEnabled(String provider) {
            BaseLogger.d("onProviderEnabled for " + provider);
            boolean providerChanged = false;
            if ( LocationManager.NETWORK_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(mLocationProvider) ) {
                providerChanged = true;
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            } else if( LocationManager.GPS_PROVIDER.equals(provider) && mLocationProvider==null ) {
                providerChanged = true;
                mLocationProvider = LocationManager.GPS_PROVIDER;
            }
            if( providerChanged ) {
                rearmLocationUpdates();
            }
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
            boolean providerChanged = false;
            String printStatus = "";
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    printStatus = "out of service";
                    if ( LocationManager.GPS_PROVIDER.equals(provider) && LocationManager.GPS_PROVIDER.equals(mLocationProvider) ) {
                        providerChanged = true;
                        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            mLocationProvider = LocationManager.NETWORK_PROVIDER;
                        } else {
                            mLocationProvider = null;
                        }
                    } else if( LocationManager.NETWORK_PROVIDER.equals(provider) && LocationManager.NETWORK_PROVIDER.equals(mLocationProvider) ) {
                        providerChanged = true;
                        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            mLocationProvider = LocationManager.GPS_PROVIDER;
                        } else {
                            mLocationProvider = null;
                        }
                    }
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    printStatus = "temporary unavailable";
                    break;
                case LocationProvider.AVAILABLE:
                    printStatus = "available";
                    if ( LocationManager.NETWORK_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(mLocationProvider) ) {
                        providerChanged = true;
                        mLocationProvider = LocationManager.NETWORK_PROVIDER;
                    } else if( LocationManager.GPS_PROVIDER.equals(provider) && mLocationProvider==null ) {
                        providerChanged = true;
                        mLocationProvider = LocationManager.GPS_PROVIDER;
                    }
                    break;
            }
            BaseLogger.d("onStatusChanged for " + provider + ", status = " + printStatus);
            if( providerChanged ) {
                rearmLocationUpdates();
            }
		}
	}

	/**
	 * Handles the fetch result: it applies the list, schedules the next fetch, or stops the
	 * service on an authentication failure.
	 */
	private class GetAllFencesRequestListener extends BaseGeoFenceRequestListener<GetAllFencesResponse> {

		@Override
		protected void notifySuccess(final GetAllFencesResponse response) {
            BaseLogger.d("GetAllFencesResponse: " + response.toString());
            BaseLogger.d("LocationService received geofence list of " + response.getGeoFencesList().size() + " items");
			// Process the new fence list on the main thread.
			final ArrayList<GeoFenceItem> newFenceList = response.getGeoFencesList();
			// Posted so the fence list is processed on the main looper thread rather than on the
			// thread delivering the response.
			mHandler.post(new Runnable() {
                @Override
				public void run() {
					LocationService.this.addFencesToListAndStorage(newFenceList);
				}
			});
			// Schedules the next fetch in 3600000 ms. Success and HTTP failure each schedule one,
			// so every fetch chain keeps running until an authentication failure or onDestroy.
			LocationService.this.requestGeoFenceList(3600000);   // Hourly
		}

		@Override
		protected void notifyAuthenticationFailure(final GetAllFencesResponse response) {
            BaseLogger.d("GetAllFencesResponse: " + response.toString());
            BaseLogger.w("GetAllFences authentication failed. Clearing GeoFencePassword, stopping service.");
            getAlarmApplication().getGeoServicesAdapter().clearGeoFencePassword();
            LocationService.this.mLocationPreferencesAdapter.clearInGeoFences();
            LocationService.this.mLocationPreferencesAdapter.clearOutGeoFences();
			LocationService.this.stopSelf();
		}

		@Override
		public void notifyHttpRequestFailed() {
			super.notifyHttpRequestFailed();
            BaseLogger.i("GetAllFences request failed");
			LocationService.this.requestGeoFenceList(3600000);   // Hourly
		}
	}

	/**
	 * Only logs. The fence lists have already been updated when the report is queued, and nothing
	 * here re-queues a failed crossing report.
	 */
	private class FenceCrossedRequestListener extends BaseGeoFenceRequestListener<FenceCrossedResponse> {

		@Override
		protected void notifySuccess(FenceCrossedResponse response) {
            BaseLogger.d("FenceCrossedResponse: " + response.toString());
		}

		@Override
		protected void notifyAuthenticationFailure(FenceCrossedResponse response) {
            BaseLogger.d("FenceCrossedResponse: " + response.toString());
            BaseLogger.w("FenceCrossed authentication failed");
		}

		@Override
		public void notifyHttpRequestFailed() {
			super.notifyHttpRequestFailed();
            BaseLogger.i("FenceCrossed request failed");
		}
	}
}
