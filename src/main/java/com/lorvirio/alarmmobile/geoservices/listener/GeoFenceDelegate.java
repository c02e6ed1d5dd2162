package com.lorvirio.alarmmobile.geoservices.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

/**
 * Told of the outcome of fence requests. The state bundle names the request in "REQUEST_CLASS";
 * only delegates for which isGeoFenceUpdateRelevant says true are told.
 */
public interface GeoFenceDelegate
{
    boolean isGeoFenceUpdateRelevant(String requestClassName);

    <T extends BaseGeoFenceResponse> void handleSuccess(T response, Bundle state);

    <T extends BaseGeoFenceResponse> void handleAuthenticationFailure(T response, Bundle state);

    void handleHttpRequestFailed(Bundle state);
}
