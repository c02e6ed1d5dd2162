/*
 * Declares the location client contract, adding three geolocation operations to
 * LocationRequestClient: fetching settings for a customer, pausing or resuming this device's
 * tracking, and starting phone tracking.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.client;

public interface LocationClient extends LocationRequestClient {

    void doGetGeoLocationSettingsRequest(int customerId);

    /**
     * The pause flag selects the direction: true requests a pause and false a resume.
     */
    void doPauseUnpauseTrackingRequest(String deviceId, String deviceName, String password, int customerId, boolean pause);

    void doStartTrackingPhoneRequest(int customerId, String deviceDescription);
}
