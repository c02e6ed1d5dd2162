package com.lorvirio.alarmmobile.geoservices.response;

import java.util.ArrayList;

/**
 * A reply that carries every fence of the device.
 */
public interface FenceSyncResponse
{
    ArrayList<GeoFenceItem> getGeoFencesList();
}
