package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * Answer to reporting a fence crossing; only the authentication status matters.
 */
public class FenceCrossedResponse extends BaseGeoFenceResponse {
}
