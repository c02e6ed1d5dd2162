/*
 * Contract of the application object that web-service request listeners report to. It receives
 * token-status outcomes, geofence results, polling progress and two-factor steps. It also stores
 * cached responses and hands out shared managers such as the request processor. In the listeners
 * shown, each handled token status and each HTTP failure triggers a notify call followed by
 * doRequestFinished. An implementation can therefore treat doRequestFinished as the last report
 * for a request. Model, geofence and alarm delegates are registered and unregistered in add/remove
 * pairs.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import android.content.Context;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.GoogleSignInManager;
import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManager;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.tv.util.TvPreferencesHelper;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.MVPHandler;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.geoservices.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.geoservices.response.BaseGeoFenceResponse;

import java.util.ArrayList;

public interface AlarmApplication extends MVPHandler {

    void notifyGeoFenceHttpRequestFailed(Bundle extraData);

    <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateAuthenticationFailure(T response, Bundle extraData);

    <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateSuccess(T response, Bundle extraData);

    <T extends BaseResponse> boolean shouldRefreshCachedResponse(Class<T> responseClass);

    <T extends BaseResponse, U extends BaseResponse, V extends BaseTokenRequest<U>> T getCachedResponse(Class<T> responseClass, V request);

    <T extends BaseResponse> T getCachedResponse(Class<T> responseClass);

    <T extends BaseResponse> void cacheResponse(T response);

    <T extends BaseResponse> void clearCachedResponse(Class<T> responseClass);

    /**
     * BaseTokenRequestListener calls this for token status 1 and for a seamless login whose result
     * is neither 0 nor 9, both times just before notifySessionExpired. It also calls it for status
     * 2 when enterprise groups are not supported.
     */
    void clearSession();

    void notifySessionExpired();

    void notifyInsufficientPermissions();

    void notifyOutageReported(String outageMessage);

    void notifyVersionTooOld(String newVersionDownloadUrl);

    void notifyServerError();

    <T extends BaseTokenRequest> void notifyUnexpectedError(T request);

    <T extends BaseResponse> void notifyModelDelegates(T response, Bundle extraData);

    /**
     * The caller has already installed the new session token. Right after this call, it puts the
     * original request back at the front of the queue.
     */
    void notifyChallengeCodeRequired(int defaultCustomerId, String instructionsText, boolean canRequestNewTfaCode);

    /**
     * The caller clears the whole request queue immediately after this call.
     */
    void notifyAccountSetup(SeamlessLoginNewResponse seamlessLoginNewResponse);

    <T extends BaseResponse> void notifyUberPollingSucceeded(T response, Bundle extraData);

    <T extends BaseResponse> void notifyUberPollingTimedOut(T response, Bundle extraData, ArrayList<? super UberPollItem> uberPollItemArrayList);

    void notifyPollingStarted(Bundle extraData);

    void notifyTwoFactorCodeResponseStatus(SendTwoFactorCodeResponse sendTwoFactorCodeResponse, boolean automaticTfa);

    void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse submitTwoFactorChallengeCodeResponse, String message, int defaultCustomerId, boolean canRequestNewTfaCode);

    /**
     * BaseTokenRequestListener uses this form. BaseModelRequestListener uses the Bundle form,
     * passing the same extra data it gave notifyModelDelegates.
     */
    void doRequestFinished();

    void doRequestFinished(Bundle extraData);

    void addModelDelegate(ModelDelegate modelDelegate);

    void removeModelDelegate(ModelDelegate modelDelegate);

    void addGeoFenceDelegate(GeoFenceDelegate geoFenceDelegate);

    void removeGeoFenceDelegate(GeoFenceDelegate geoFenceDelegate);

    void addAlarmDelegate(AlarmDelegate alarmDelegate);

    void removeAlarmDelegate(AlarmDelegate alarmDelegate);

    PushNotificationManager getPushManager();

    /**
     * Token listeners keep the processor returned here from their constructor for retries. They
     * fetch it again for session-token changes and queue changes.
     */
    IRequestProcessor getRequestProcessor();

    UrlBuilder getUrlBuilder();

    BrandingManager getBrandingManager();

    SessionInfoAdapter getSessionInfoAdapter();

    UberPollingManager getUberPollingManager();

    AlarmRingtoneManager getAlarmRingtoneManager();

    CallerIDSharedPreferences getCallerIdSharedPrefs();

    boolean isTablet();

    GoogleSignInManager getGoogleSignInManager();

    NestPropertiesManager getNestPropertiesManager();

    LocalCameraSettingsManager getLocalCameraSettingsManager();

    Context getContext();

    boolean startLocationService();

    int getVersionCode();

    ReorderableCard getDashboardCardFragment(int fragmentType);

    void clearReorderableCards();

    void addReorderableCard(ReorderableCard card);

    boolean isTaskInBackground();

    int getSelectedCustomerId();

    boolean hasCustomerChanged();

    void setCustomerChanged(boolean customerChanged);

    TvPreferencesHelper getTvPreferencesHelper();

    void updateFirebaseToken(FirebaseTokenAction action);

    boolean wasUserWarnedAboutGooglePlayServices();

    void setUserWarnedAboutGooglePlayServices(boolean warned);

    void startAmbientService(Integer ambientDeviceRegistrationStatus);

    @FunctionalInterface
    public interface FirebaseTokenAction {
        void doAction(String token);
    }

    void setShowGreeting(boolean showGreeting);

    String getTvAccountName();

    <T extends BaseLoginRequestListener> void setSeamlessLoginRequestListener(T newRequestListener);
}
