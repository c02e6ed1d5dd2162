package com.lorvirio.alarmmobile.geoservices.database;

/**
 * Stored geofencing settings: the password the fence requests authenticate with, and whether
 * the user turned geofencing on.
 */
public interface GeoServicesAdapter
{
    String getGeoFencePassword();

    void setGeoFencePassword(String geoFencePassword);

    void clearGeoFencePassword();

    boolean getGeoFenceIsEnabled();

    void setGeoFenceIsEnabled(boolean geoFenceIsEnabled);
}
