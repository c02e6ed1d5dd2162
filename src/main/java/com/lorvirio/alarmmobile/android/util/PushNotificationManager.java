/*
 * Keeps the app's view of this device's push notification subscription and turns user toggles into
 * server requests. One shared instance is registered with the application by init, which must run
 * before any method that uses mAlarmMobile. Server settings arrive through
 * handleGetPushSettingsResponse and are cached in mLatestResponse. togglePushNotifications reads
 * that cache to choose between pausing or unpausing an existing subscription and subscribing
 * afresh. It then edits the cache at once, so getPushNotificationSettings shows the change before
 * any server reply. Every public method synchronizes on the instance, and the posted token-refresh
 * work takes the same lock again.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.permission.FCMPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.UberUpdatePushDeviceTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import java.util.HashMap;

import org.apache.commons.lang3.tuple.ImmutableTriple;

/**
 * Provides helper methods for accessing and controlling push notification settings.
 */
public class PushNotificationManager
{
    /**
     * Eager singleton, created when the class loads.
     */
    private final static PushNotificationManager sPushNotificationManager = new PushNotificationManager();
    private AlarmApplication mAlarmMobile = null;
    /**
     * Last known settings, either from the server or built locally by togglePushNotifications. It
     * stays null until one of those runs, which getPushNotificationSettings reports as its first
     * value.
     */
    private GetPushNotificationSettingsResponse mLatestResponse;

    private PushNotificationManager(){}

    public static void init(AlarmMobile alarmMobile)
    {
        getInstance().register(alarmMobile);
    }

    public static PushNotificationManager getInstance()
    {
        return sPushNotificationManager;
    }

    private synchronized void register(AlarmMobile alarmMobile)
    {
        mAlarmMobile = alarmMobile;
    }

    /**
     * Caches the response and acts on its paused bits only when subscribed. A value of 2 triggers
     * a token upload, 0 and 1 are just logged, and any other value is ignored. A null response
     * throws at the first getter.
     */
    public synchronized void handleGetPushSettingsResponse(GetPushNotificationSettingsResponse response)
    {
        mLatestResponse = response;

        if (response.getSubscribedToPushNotifications())
        {
            // 0 = not paused, 1 = paused by the user, 2 = device token update needed
            switch (mLatestResponse.getNotificationsPausedBits())
            {
                case 0:
                    BaseLogger.i( "device subscribed to notifications, notifications are not paused.");
                    break;
                case 1:
                    BaseLogger.i( "device subscribed to notifications but they are paused by the user.");
                    break;
                case 2:
                    updateDeviceToken();
                    break;
            }
        }
        else
        {
            BaseLogger.i( "device is not subscribed to notifications.");
        }
    }

    /**
     * Defers the token upload through the application's post, so it runs after this method has
     * returned and released the lock. The posted block takes the lock again before calling
     * updateDeviceToken.
     */
    public synchronized void onFirebaseTokenRefresh()
    {
        mAlarmMobile.post(() ->
        {
            synchronized (PushNotificationManager.this)
            {
                updateDeviceToken();
            }
        });
    }

    /**
     * Asks the application for the current FCM token and, in the callback, queues an update
     * request for the selected customer. Nothing is sent when the token is null or the customer id
     * is -1, and no result is reported back to the caller.
     */
    private synchronized void updateDeviceToken()
    {
        mAlarmMobile.updateFirebaseToken(firebaseToken ->
        {
            BaseLogger.i("updating FCM token");

            if (firebaseToken == null)
            {
                BaseLogger.e("Attempted to updated FCM token, but it is null");
            }
            else if (mAlarmMobile.getSelectedCustomerId() == -1)
            {
                BaseLogger.i("Attempted to update FCM token, but customer is not logged in");
            }
            else
            {
                UberUpdatePushDeviceTokenRequest request = new UberUpdatePushDeviceTokenRequest(
                        mAlarmMobile.getSelectedCustomerId(),
                        firebaseToken);
                request.setListener(new BaseModelRequestListener<>(request, mAlarmMobile));
                mAlarmMobile.getRequestProcessor().queueRequest(request);
            }
        });
    }

    /**
     * Fetches the FCM token and queues a subscribe request with the phone description; failAction
     * runs when the token is null. successAction runs as soon as the request is queued, before the
     * server answers, so it signals only that a request went out. Both actions are called without
     * a null check.
     */
    private synchronized void subscribeToPushNotifications(boolean getUpdatedNotifications,
                                                           final PushSubscriptionAction successAction,
                                                           final PushSubscriptionAction failAction)
    {
        mAlarmMobile.updateFirebaseToken(registrationId ->
        {
            BaseLogger.i("Subscribing to push notifications.");

            if (registrationId == null)
            {
                BaseLogger.e("Attempted to subscribe to push, but the FCM token was null.");
                failAction.doAction();
            }
            else
            {
                UberSubscribeToPushNotificationsRequest request = new UberSubscribeToPushNotificationsRequest(
                        mAlarmMobile.getSelectedCustomerId(), true, getUpdatedNotifications,
                        registrationId, BaseVersionUtils.getPhoneDescription());
                request.setListener(new BaseModelRequestListener<>(request, mAlarmMobile));
                mAlarmMobile.getRequestProcessor().queueRequest(request);
                successAction.doAction();
            }
        });
    }

    private synchronized void pausePushNotifications(boolean pauseOn)
    {
        BaseLogger.i("Updating push pause state. pauseOn=" + pauseOn);
        UberPausePushNotificationsRequest request = new UberPausePushNotificationsRequest(mAlarmMobile.getSelectedCustomerId(), pauseOn);
        request.setListener(new BaseModelRequestListener<>(request, mAlarmMobile));
        mAlarmMobile.getRequestProcessor().queueRequest(request);
    }

    /**
     * Enabling needs edit permission. If the cache shows an existing subscription, it unpauses it
     * and re-sends the token; otherwise it starts a new subscription. Disabling never
     * unsubscribes: a subscribed device is paused with bits 1, and an unsubscribed one just gets a
     * fresh cache marked unsubscribed. Analytics are logged for every disable, and for an enable
     * only when permission passes.
     */
    public synchronized void togglePushNotifications(boolean enable,
                                                     boolean getUpdatedNotificationsOnSubscribeToPush,
                                                     PushSubscriptionAction successAction,
                                                     PushSubscriptionAction failAction)
    {
        HashMap<String, String> metadata = new HashMap<>();
        metadata.put("deviceId",
                AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getInstallationUid());

        if (enable)
        {
            if (canChangeDeviceNotificationSettings())
            {
                if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications())
                {
                    pausePushNotifications(false);
                    updateDeviceToken();
                    // The cache is set to not paused with bits 0 right away, matching the
                    // not-paused case in handleGetPushSettingsResponse, without waiting for the
                    // server.
                    mLatestResponse.setSubscribedToPushNotifications(true);
                    mLatestResponse.setPushNotificationsPaused(false);
                    mLatestResponse.setNotificationsPausedBits(0);
                }
                else
                {
                    // A blank cache is installed first so the callbacks below have an object to
                    // mark. They read the field when they are called, not this particular
                    // instance.
                    mLatestResponse = new GetPushNotificationSettingsResponse();
                    subscribeToPushNotifications(getUpdatedNotificationsOnSubscribeToPush,
                            () -> {
                                mLatestResponse.setSubscribedToPushNotifications(true);
                                if (successAction != null) {
                                    successAction.doAction();
                                }
                            },
                            () -> {
                                mLatestResponse.setSubscribedToPushNotifications(false);
                                if (failAction != null) {
                                    failAction.doAction();
                                }
                            });
                }
                ADCAnalyticsUtilsActions.toggle(true, "Push Notifications", "Notification Settings", metadata);
            }
            else
            {
                BaseLogger.e("Attempted to enable push but selected customer doesn't have permission to!");
            }
        }
        else
        {
            if (mLatestResponse != null && mLatestResponse.getSubscribedToPushNotifications())
            {
                pausePushNotifications(true);
                mLatestResponse.setPushNotificationsPaused(true);
                mLatestResponse.setNotificationsPausedBits(1);
            }
            else
            {
                mLatestResponse = new GetPushNotificationSettingsResponse();
                mLatestResponse.setSubscribedToPushNotifications(false);
            }
            ADCAnalyticsUtilsActions.toggle(false, "Push Notifications", "Notification Settings", metadata);
        }
    }

    /**
     * Returns (no cached settings, subscribed, paused). With no cache the result is (true, false,
     * false); otherwise the first value is false and the other two come from mLatestResponse.
     */
    public synchronized ImmutableTriple<Boolean, Boolean, Boolean> getPushNotificationSettings(){
        if(mLatestResponse != null){
            boolean subscribedToPushNotifications = mLatestResponse.getSubscribedToPushNotifications();
            boolean pushNotificationPaused = mLatestResponse.getPushNotificationsPaused();

            return new ImmutableTriple<>(Boolean.FALSE, subscribedToPushNotifications, pushNotificationPaused);
        }else
        {
            return new ImmutableTriple<>(Boolean.TRUE, Boolean.FALSE, Boolean.FALSE);
        }

    }

    public synchronized boolean canChangeDeviceNotificationSettings()
    {
        // Builds a new access manager and permission checker on each call and returns whatever the
        // permissions manager callback yields.
        return new MultiSystemAccessManager().execWithPermissionsManager(
                permissionsManager -> new FCMPermissionsChecker().canEditDeviceNotificationSettings(permissionsManager));
    }

    public synchronized boolean canViewDeviceNotificationSettings()
    {
        return new MultiSystemAccessManager().execWithPermissionsManager(
                permissionsManager -> new FCMPermissionsChecker().canViewDeviceNotificationSettings(permissionsManager));
    }

    @FunctionalInterface
    public interface PushSubscriptionAction
    {
        void doAction();
    }
}
