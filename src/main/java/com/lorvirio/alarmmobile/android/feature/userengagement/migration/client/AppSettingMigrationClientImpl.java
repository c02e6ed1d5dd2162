/*
 * Sends the app-settings migration request and records the user's chosen outcome in analytics. An
 * opt-out is queued with a listener that only logs, while the other choices go through the
 * inherited model-request path. The client also decides which finished requests concern it, and it
 * hands geo-services feature requests and relevance checks to LocationRequestClientHelper.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.client;

import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationRequestClientHelper;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request.MigrateAppSettingsRequest;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener;

import java.util.HashMap;

public class AppSettingMigrationClientImpl extends AlarmClientImpl implements AppSettingMigrationClient {
    public AppSettingMigrationClientImpl(AlarmApplication application, IRequestProcessor requestPocessor, AlarmClient.AlarmClientListener alarmClientListener) {
        super(application, requestPocessor, alarmClientListener);
    }

    @Override
    public void sendMigrationSettingsRequest(int customerId, boolean pushPermissionRequested, boolean geoPermissionRequested, String deviceName, String targetDeviceToken, boolean optedToRemoveAllOldSettings, boolean optedToOptOutFromMigration, String deviceToken) {

        // Both branches build the same request from the same arguments and differ only in how the
        // result is handled, so any change to the request's arguments must be made in both.
        if (optedToOptOutFromMigration) {
            // Opting out uses a listener that only logs the result
            queueBaseRequest(new MigrateAppSettingsRequest(customerId, pushPermissionRequested, geoPermissionRequested, deviceName, targetDeviceToken, optedToRemoveAllOldSettings, optedToOptOutFromMigration, deviceToken)
                    , new DummyMigrateAppSettingsRequestListener());
        } else {
            // No listener is passed here, so the result is handled by the inherited
            // queueBaseModelRequest.
            queueBaseModelRequest(new MigrateAppSettingsRequest(customerId, pushPermissionRequested, geoPermissionRequested, deviceName, targetDeviceToken, optedToRemoveAllOldSettings, optedToOptOutFromMigration, deviceToken));
        }

        HashMap<String, String> params = new HashMap<>();
        // Opt-out takes precedence over removal: with both flags true the type is "Set Up as New",
        // removal alone gives "Replace", and neither flag gives "Copy".
        params.put("Type", optedToOptOutFromMigration ? "Set Up as New" : optedToRemoveAllOldSettings ? "Replace" : "Copy");
        // The analytics event is sent on every call, right after queueing, whatever the request's
        // later outcome.
        ADCAnalyticsUtilsActions.feature("App Setting Migration", "App Setting Migration Wizard", "Migration Completed", params);
    }

    @Override
    public boolean isUpdateRelevant(String requestClassSimpleName) {
        // Matches against the canonical class name of the migration request, or against any name
        // the location helper accepts.
        return requestClassSimpleName.equals(MigrateAppSettingsRequest.class.getCanonicalName()) || LocationRequestClientHelper.isUpdateRelevant(requestClassSimpleName);
    }

    @Override
    public void sendGetGeoServicesFeaturesRequest(int customerId) {
        LocationRequestClientHelper.sendGetGeoServicesFeaturesRequest(this, customerId);
    }

    /**
     * Used only for opt-out requests; each callback only logs, so the result is not passed on
     * anywhere.
     */
    private static class DummyMigrateAppSettingsRequestListener implements RequestListener<MigrateAppSettingsResponse> {
        @Override
        public void notifyHttpRequestComplete(MigrateAppSettingsResponse response) {
            BaseLogger.v("MigrateAppSettingsRequest complete.");
        }

        @Override
        public void notifyHttpRequestFailed() {
            BaseLogger.w("MigrateAppSettingsRequest failed.");
        }

        @Override
        public void notifyOutageReported(String alert) {
            BaseLogger.v("MigrateAppSettingsRequest failed - off-site reported an outage: " + alert);
        }
    }
}
