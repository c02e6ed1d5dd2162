package com.lorvirio.alarmmobile.android.feature.geoservices.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.database.RequestPreferencesAdapter;
import com.lorvirio.alarmmobile.android.webservice.OffSiteRequestProcessorImpl;
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor;
import com.google.android.gms.maps.model.LatLng;
import com.sectoralarm.sectoradc.R;

/**
 * Utility class that offers functionality useful for dealing with Physical Geofences in several
 * different situations.
 *
 */
public class GeoUtils {

    public static final double LN_2 = Math.log(2);
    /**
     * Zoom is derived as log2(BASE_LOG_VALUE / radiusMeters), so each zoom step halves the radius
     * shown; a larger radius gives a lower zoom.
     */
    public static final double BASE_LOG_VALUE = 1.878515625E07;

    /**
     * The limits are computed at the equator. Max zoom fits a 1 mile (≈13.51) or 1.5 km (≈13.61)
     * radius, and min zoom fits 100 miles (≈6.87) or 150 km (≈6.97).
     */
    public static final float MAX_ZOOM_MI = (float)(Math.log(BASE_LOG_VALUE / 1609.34) / LN_2);
    public static final float MAX_ZOOM_KM = (float)(Math.log(BASE_LOG_VALUE / 1500.0) / LN_2);

    public static final float MIN_ZOOM_MI = (float)(Math.log(BASE_LOG_VALUE / 160934.0) / LN_2);
    public static final float MIN_ZOOM_KM = (float)(Math.log(BASE_LOG_VALUE / 150000.0) / LN_2);

    /**
     * Computes the offset position, in LatLng coordinates, of the point that is {@code distance}
     * away in {@code bearing} degrees relative to {@code location}, following a great circle
     * direct route.
     *
     * @param location The original LatLng coordinates
     * @param distance The distance to offset the position by, in meters
     * @param bearing  The angle, in degrees, to compute the offset location from.
     * @return The new LatLng when transposed by the distance and bearing.
     */
    public static LatLng computeOffsetPosition(final LatLng location, final double distance, final double bearing) {
        // Dividing by the mean earth radius in meters turns the distance into an angle in radians.
        final double earthRadius = 6371009d;
        final double angularDist = distance / earthRadius;

        final double brng = Math.toRadians(bearing);
        final double lat1 = Math.toRadians(location.latitude);
        final double lon1 = Math.toRadians(location.longitude);

        final double cosD = Math.cos(angularDist);
        final double sinD = Math.sin(angularDist);
        final double sinLat1 = Math.sin(lat1);
        final double lat2Partial = (cosD * sinLat1) + (sinD * Math.cos(lat1) * Math.cos(brng));

        final double lon2Partial = Math.sin(brng) * sinD * Math.cos(lat1);
        // atan2 keeps the longitude change in the correct quadrant for every bearing.
        final double dLon = Math.atan2(lon2Partial, cosD - (sinLat1 * lat2Partial));

        final double lat2 = Math.toDegrees(Math.asin(lat2Partial));
        // lon1 + dLon is not wrapped here, so it can fall outside [-180, 180] before it reaches
        // LatLng.
        final double lon2 = Math.toDegrees((lon1 + dLon));
        return new LatLng(lat2, lon2);
    }

    /**
     * Compute the GeoFence radius in meters, given a center location latitude and map zoom factor.
     * This equation assumes that lines of latitude and longitude are perfectly parallel, which is
     * only a close approximation at low zoom levels, but should suffice since we follow a set
     * 120 pixel circle anyhow.
     *
     * @param mapZoom The map's google zoom factor.
     * @param centerLatitude The latitude under which the radius is computed, using the given zoom factor.
     * @return the radius in meters of a circle when converted from pixels.
     */
    public static double calculateFenceRadius(final float mapZoom, final double centerLatitude) {
        // The equation takes Mercator projection issues into account.

        // We follow a circle with this radius in pixels away.
        final int followRadiusPixels = 120;

        final int tileSize = 256;

        // Ground meters per pixel is 40075000 * cos(lat) / (256 * 2^zoom). At zoom 15 on the
        // equator that is about 4.78 m/px, so 120 px is about 573 m. At latitude 60 it is about
        // 287 m.
        return followRadiusPixels * (40075000 * Math.cos(Math.PI * centerLatitude / 180)) / (tileSize * Math.pow(2, mapZoom));
    }

    /**
     * Compute the google zoom factor from a meter-radius and latitude.
     *
     * @param lat The latitude to consider when conversion meters to pixels.
     * @param radius The radius, in meters, away from lat that you wish to occupy half the map.
     * @return The google map zoom factor.
     */
    public static float getZoomLevel(final double lat, final double radius) {
        // At ±90° latitude cos is 0 and the result is -Infinity. A zero radius gives +Infinity and
        // a negative radius gives NaN.
        return (float)(Math.log(BASE_LOG_VALUE *
                Math.cos(lat * Math.PI / 180) / radius) / LN_2);
    }

    /**
     * Convert a meter radius to a pixel radius for the current zoom factor.
     *
     * @param lat The latitude we're in.
     * @param meterRad The radius in meters to convert to pixels.
     * @param zoom The current zoom factor.
     */
    public static int calculateCircleRadius(final double lat, final double meterRad, final float zoom) {
        // This is the inverse of calculateFenceRadius. The int cast truncates, so 119.9 px becomes
        // 119.
        return (int)((256 * meterRad * Math.pow(2, zoom)) / (40075000 * Math.cos(Math.PI * lat / 180)));
    }

    /**
     * Get the maximum zoom level (quality screen resolution) for a
     * provider at a specific latitude.
     *
     * Assumes latitude based provider, such as Google.
     *
     * @param lat the latitude to assume.
     * @param metric whether metric units are used.
     * @return the zoom level float.
     */
    public static float getMaxZoomLevel(double lat, boolean metric) {
        // log2(cos(lat)) is never positive, so the bound drops away from the equator. At latitude
        // 60 it drops by exactly one zoom level.
        double latBound = Math.log(Math.cos(lat * Math.PI / 180)) / LN_2;
        return (metric) ? (float)(MAX_ZOOM_KM + latBound) : (float)(MAX_ZOOM_MI + latBound);
    }

    /**
     * Get the minimum zoom level (lowest screen resolution) for a
     * provider at a specific latitude.
     *
     * Assumes latitude based provider, such as Google.
     *
     * @param lat the latitude to assume.
     * @return the zoom level float.
     */
    public static float getMinZoomLevel(double lat, boolean metric) {
        // This uses the same latitude correction as getMaxZoomLevel, so the min and max bounds
        // move together.
        double latBound = Math.log(Math.cos(lat * Math.PI / 180)) / LN_2;
        return (metric) ? (float)(MIN_ZOOM_KM + latBound) : (float)(MIN_ZOOM_MI + latBound);
    }

    public static String getRadiusText(double radius, boolean metric, Context context) {
        // radius is in meters and is shown as km (÷1000) or miles (÷1609.34).
        return metric ? context.getString(R.string.edit_fence_radius_km, (radius / 1000)) : context.getString(R.string.edit_fence_radius_mi, radius / 1609.34);
    }

    public static RequestProcessor buildRequestProcessor(Context context) {
        // Each call builds a new processor with new adapter instances.
        return new RequestProcessor(AlarmMobileSettings.getServerUrl(),
                AlarmMobile.getApplicationInstance(),
                new RequestPreferencesAdapter(context),
                new OffSiteRequestProcessorImpl(context));
    }
}
