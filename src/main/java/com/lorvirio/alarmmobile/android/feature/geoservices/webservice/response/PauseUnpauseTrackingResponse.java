package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * Answer to pausing or unpausing location tracking; only the authentication status matters.
 */
public class PauseUnpauseTrackingResponse extends BaseGeoFenceResponse {
}
