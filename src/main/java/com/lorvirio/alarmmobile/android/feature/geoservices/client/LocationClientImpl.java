/*
 * Turns presenter calls into queued geolocation web requests and routes their results back to the
 * presenter. Settings and start-tracking requests go through the standard model-request path, and
 * isUpdateRelevant accepts their results. Pause/unpause requests use a separate geo fence delegate
 * path, and isGeoFenceUpdateRelevant accepts only those. A Bundle carries the requested pause
 * state through that path, so the success, authentication-failure and HTTP-failure callbacks can
 * report it. Each callback is posted through the application and forwarded to the listener, cast
 * to BaseLocationPresenter. Delegate registration must pair with unregistration so the application
 * stops calling a client that is no longer in use.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.client;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.BaseLocationPresenter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceDelegateRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoLocationSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.PauseUnpauseTrackingRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.geoservices.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

public class LocationClientImpl extends AlarmClientImpl implements LocationClient, GeoFenceDelegate {

    /**
     * Basic Constructor for Client
     *
     * @param application    AlarmApplication passed from Presenter
     * @param requestQueuer  IRequestProcessor to queue up requests to
     * @param alarmApiClient AlarmClientListener that receives the results
     */
    public LocationClientImpl(AlarmApplication application, IRequestProcessor requestQueuer, AlarmClient.AlarmClientListener alarmApiClient) {
        super(application, requestQueuer, alarmApiClient);
    }

    @Override
    public void registerAsDelegate() {
        // The base registration runs first, then the client also joins the application's geo fence
        // delegates so pause/unpause results can reach handleSuccess and the other geo fence
        // callbacks.
        super.registerAsDelegate();
        mAlarmApplication.addGeoFenceDelegate(this);
    }

    @Override
    public void unregisterFromDelegates() {
        super.unregisterFromDelegates();
        mAlarmApplication.removeGeoFenceDelegate(this);
    }

    @Override
    public boolean isUpdateRelevant(String thisRequest) {
        // Compares against canonical class names, so only start-tracking, settings and
        // helper-listed request types count as relevant; pause/unpause is deliberately absent
        // because it is answered through the geo fence delegate callbacks instead.
        return StartTrackingPhoneRequest.class.getCanonicalName().equals(thisRequest)
                || GetGeoLocationSettingsRequest.class.getCanonicalName().equals(thisRequest)
                || LocationRequestClientHelper.isUpdateRelevant(thisRequest);
    }

    @Override
    public void doGetGeoLocationSettingsRequest(int customerId) {
        queueBaseModelRequest(new GetGeoLocationSettingsRequest(customerId));
    }

    @Override
    public void doPauseUnpauseTrackingRequest(String deviceId, String deviceName, String password, int customerId, boolean pause) {
        PauseUnpauseTrackingRequest request = new PauseUnpauseTrackingRequest(deviceId, deviceName, password, customerId, pause);
        // The pause flag travels in the extras under EXTRA_PAUSE so every geo fence callback below
        // can tell whether a pause or an unpause was attempted.
        Bundle extras = new Bundle();
        extras.putBoolean("EXTRA_PAUSE", pause);

        // Uses a geo fence delegate listener instead of the model-request path, so the response
        // arrives at this class's handleSuccess, handleAuthenticationFailure or
        // handleHttpRequestFailed.
        queueBaseRequest(request, new BaseGeoFenceDelegateRequestListener<>(request, mAlarmApplication, extras));
    }

    @Override
    public void doStartTrackingPhoneRequest(int customerId, String deviceDescription) {
        queueBaseModelRequest(new StartTrackingPhoneRequest(customerId, deviceDescription));
    }

    @Override
    public boolean isGeoFenceUpdateRelevant(String thisRequest) {
        return PauseUnpauseTrackingRequest.class.getCanonicalName().equals(thisRequest);
    }

    @Override
    public <T extends BaseGeoFenceResponse> void handleSuccess(final T response, final Bundle extras) {

        // Only PauseUnpauseTrackingResponse is acted on; other geo fence responses are ignored.
        // The listener given to the constructor must be a BaseLocationPresenter, or the cast
        // throws.
        mAlarmApplication.post(() -> {
            if (response instanceof PauseUnpauseTrackingResponse) {
                ((BaseLocationPresenter) mAlarmClientListener).onPauseUnpauseRequestSuccess(extras.getBoolean("EXTRA_PAUSE"));
            }
        });
    }

    @Override
    public <T extends BaseGeoFenceResponse> void handleAuthenticationFailure(final T response, final Bundle extras) {

        mAlarmApplication.post(() -> {
            if (response instanceof PauseUnpauseTrackingResponse) {
                ((BaseLocationPresenter) mAlarmClientListener).onPauseUnpauseRequestAuthenticationFailure(extras.getBoolean("EXTRA_PAUSE"));
            }
        });
    }

    @Override
    public void handleHttpRequestFailed(final Bundle extras) {

        mAlarmApplication.post(() -> {
            // Defaults to an empty string when REQUEST_CLASS is absent, so a missing key simply
            // matches no request type instead of failing on null.
            String requestClass = extras.getString("REQUEST_CLASS", "");
            if (PauseUnpauseTrackingRequest.class.getCanonicalName().equals(requestClass)) {
                ((BaseLocationPresenter) mAlarmClientListener).onPauseUnpauseRequestHttpFailure(extras.getBoolean("EXTRA_PAUSE"));
            }
        });
    }

    @Override
    public void sendGetGeoServicesFeaturesRequest(int customerId) {
        // Delegates to the shared helper, passing this client so the helper's request is queued
        // through it.
        LocationRequestClientHelper.sendGetGeoServicesFeaturesRequest(this, customerId);
    }

}
