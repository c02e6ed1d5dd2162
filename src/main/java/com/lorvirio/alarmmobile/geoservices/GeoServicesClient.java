package com.lorvirio.alarmmobile.geoservices;

import android.content.Context;

import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.util.Date;

/**
 * The application side of the geofencing module: it builds the app's fence requests and stores
 * the fence credentials.
 */
public interface GeoServicesClient
{
    Context getContext();

    GeoServicesAdapter getGeoServicesAdapter();

    /**
     * @param direction 1 entering the fence, 0 leaving it
     */
    BaseRequest buildFenceCrossedRequest(long fenceId, int direction, double latitude, double longitude, double accuracy, Date timestamp);

    /**
     * A request whose response is a FenceSyncResponse with every fence of this device.
     */
    BaseRequest buildFenceSyncRequest();

    /**
     * Told of each fence response the GeofenceManager receives.
     */
    void onUpdate(BaseGeoFenceResponse geoFenceResponse);
}
