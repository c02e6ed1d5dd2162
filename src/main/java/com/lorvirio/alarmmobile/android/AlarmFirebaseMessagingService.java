/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into either a system
 * notification or, for ambient silent pushes, an ambient update event. A payload is parsed into
 * NotificationContent and acknowledged to the server when it asks for that, then passed to
 * generateNotification. That method builds a login intent, wraps it in a PushIntent, and the
 * helper routes the wrapper by customer access, actionable type, event type and launch action,
 * adds action buttons and posts the result through NotificationUtils. When the payload names a
 * thumbnail URL, a plain notification is posted first and a unique
 * AlarmNotificationListenableWorker job is queued with the content as input. Button intents come
 * from getIntentFromAction and either open the login activity or target
 * ActionableNotificationService.
 */
package com.lorvirio.alarmmobile.android;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.SilentPushType;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject.AmbientEventTriggerMethodEnum;
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AcknowledgePushInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener.AcknowledgePushNotificationRequestListener;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.NestSavedClipHistoryItem;
import com.lorvirio.alarmmobile.android.util.BitmapUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.request.AcknowledgePushNotificationRequest;
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sectoralarm.sectoradc.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the Android service itself: every helper is static and takes the context,
 * NotificationManager and PushIntent it needs, so other classes in the package can rebuild
 * notifications, for example with downloaded bitmaps.
 */
public class AlarmFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Runs once per incoming FCM message. Nothing is posted when the data map is null, when an
     * update push has no matching live notification, or when the push is an ambient silent push.
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        BaseLogger.v("Message received");

        if (message.getData() != null) {
            // All later decisions read the parsed fields of this object rather than the raw
            // message. The raw message is kept only for payload extras and generic-body handling.
            NotificationContent notificationContent = new NotificationContent(message);

            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // An update push may only refresh a notification that is still showing. If no match is
            // found, the method returns, so a dismissed notification is never brought back. When
            // the NotificationManager is null, this check is skipped and the push is shown as new.
            if (notificationManager != null && notificationContent.isUpdate) {
                boolean idFound = false;

                // Any exception thrown while scanning active notifications is logged and leaves
                // idFound false, so the update is dropped rather than shown.
                try {
                    for (StatusBarNotification statBarNotification : notificationManager.getActiveNotifications()) {
                        BaseLogger.d(String.format(
                                Locale.ENGLISH, "statusBarNotification id = %d", statBarNotification.getId()));

                        // A Google event update matches on the notification tag, which must equal
                        // threadId. Any other update matches on the notification id, compared with
                        // associatedId cast to int. The first match ends the scan.
                        if ((notificationContent.isGoogleEventUpdate() && Objects.equals(notificationContent.threadId, statBarNotification.getTag()))
                                || (statBarNotification.getId() == (int) notificationContent.associatedId)) {
                            idFound = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    BaseLogger.e(e, "Null pointer exception in AlarmFirebaseMessagingService onMessageReceived");
                }

                if (!idFound) {
                    BaseLogger.d(String.format(
                            Locale.ENGLISH, "IsUpdate is true, but no notification found for id %d", (int) notificationContent.associatedId));
                    return;
                }
            }

            // The acknowledgement is queued before any display or ambient handling, so silent
            // pushes are acknowledged too.
            if (notificationContent.acknowledgePushInformation != null) {
                sendAcknowledgePushNotificationRequest(notificationContent.acknowledgePushInformation);
            }

            // Ambient silent pushes only trigger an ambient update flagged as coming from a silent
            // push. No notification is built for them.
            if (notificationContent.silentPushType == SilentPushType.AMBIENT.getType()){
                AmbientManager.getInstance(this).sendUpdateEvent(true, AmbientEventTriggerMethodEnum.SilentPush);
            } else {
                DownloadImageFromUrlInformation downloadImageFromUrlInformation = notificationContent.downloadImageFromUrlInfo;

                // The rich path is chosen only when download info exists and its image URL is
                // neither null nor empty. Anything else falls through to a plain notification.
                if ((downloadImageFromUrlInformation != null && !BaseStringUtils.isNullOrEmpty(downloadImageFromUrlInformation.getImageUrl()))) {
                    String logMessage = String.format(Locale.ENGLISH,
                            "A url for the notification thumbnail was received. uniqueId: %d Thumbnail properties are: %s",
                            notificationContent.uniqueId,
                            notificationContent.downloadImageFromUrlInfo.toString());

                    BaseLogger.d(logMessage);

                    generateRichPushNotification(notificationContent, notificationManager);
                } else {
                    BaseLogger.d("DownloadImageFromUrlInfo is null - No url for the notification thumbnail was received");

                    // Only this plain path passes the original RemoteMessage on. The rich path
                    // passes null, so any payload-based extras built later (EXTRA_JSON_PAYLOAD)
                    // become "{}".
                    generateNotification(getApplicationContext(), message, notificationContent, notificationManager, null);
                }
            }
        } else {
            BaseLogger.e("FCM message did not display due to missing fields: \n"
                    + getLogMessage(message));
        }
    }

    /**
     * Called when FCM issues a new registration token. The push manager is told after the
     * superclass call so it can re-register with the new token.
     */
    @Override
    public void onNewToken(String refreshToken) {
        BaseLogger.i("FCM onTokenRefresh called()");
        super.onNewToken(refreshToken);
        AlarmMobile.getApplicationInstance().getPushManager().onFirebaseTokenRefresh();
    }

    /**
     * Posts an immediate text-only notification, then queues background work that receives the
     * same content as WorkManager Data. The work runs only with a connected network.
     */
    private void generateRichPushNotification(
            NotificationContent notificationContent,
            NotificationManager notificationManager) {

        // Posting first means the user sees the alert at once even if the network is down. The
        // queued work carries the same content and can replace the notification later.
        generateNotification(getApplicationContext(), null, notificationContent, notificationManager, null);

        Data data = notificationContent.writeToData();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Failed runs retry with exponential backoff that starts at 30 seconds and roughly doubles
        // on each retry (30 s, 60 s, 120 s, and so on, up to WorkManager's cap).
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(AlarmNotificationListenableWorker.class)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30L, TimeUnit.SECONDS)
                .build();

        // The work name is derived from the content, and APPEND chains a new request after any
        // unfinished work of the same name instead of replacing it. The same name must be passed
        // to cancelWork to stop it.
        WorkManager.getInstance(getApplicationContext()).enqueueUniqueWork(
                AlarmNotificationListenableWorker.generateWorkName(notificationContent),
                ExistingWorkPolicy.APPEND,
                oneTimeWorkRequest);
    }

    /**
     * Cancels every pending or running request in the unique chain with this name, using the
     * application context because no service instance is needed.
     */
    public static void cancelWork(String workName) {
        WorkManager.getInstance(AlarmMobile.getApplicationInstance().getContext()).cancelUniqueWork(workName);
        BaseLogger.d(String.format(Locale.ENGLISH, "Cancelled work for worker: %s", workName));
    }

    /**
     * Builds one line per data entry in the form "key value (className)" for error logging. For
     * example, {type: "5"} becomes "type 5 (java.lang.String)".
     */
    private String getLogMessage(RemoteMessage message) {
        StringBuilder builder = new StringBuilder();

        for (String key : message.getData().keySet()) {
            Object value = message.getData().get(key);
            builder.append(String.format("%s %s (%s)\n", key, value.toString(), value.getClass().getName()));
        }

        return builder.toString();
    }

    /**
     * Queues an asynchronous acknowledgement carrying the push token, the current time formatted
     * for GMT, and the app version and device flavor. The response is handled by
     * AcknowledgePushNotificationRequestListener, not here.
     */
    private void sendAcknowledgePushNotificationRequest(AcknowledgePushInformation acknowledgePushInformation) {
        BaseRequest<AcknowledgePushNotificationResponse> acknowledgePushNotificationRequest = new AcknowledgePushNotificationRequest(acknowledgePushInformation.getToken(),
                BaseStringUtils.getGmtDateFormatted(new Date()),
                VersionUtils.getHaiku(),
                VersionUtils.getDeviceFlavorEnum(getApplicationContext()));
        acknowledgePushNotificationRequest.setListener(new AcknowledgePushNotificationRequestListener(AlarmMobile.getApplicationInstance()));
        AlarmMobile.getApplicationInstance().getRequestProcessor().queueRequest(acknowledgePushNotificationRequest);
    }

    /**
     * Entry point shared by both display paths. The message may be null (rich path), and the
     * bitmaps may be null or empty, in which case a big-text style is used. The tag computed here
     * is reused for the intent extras and for posting, so both refer to the same notification.
     */
    protected static void generateNotification(Context context, RemoteMessage message, NotificationContent notificationContent, NotificationManager notificationManager, List<Bitmap> bitmaps) {
        BaseLogger.d("generating notification");

        AlarmMobile app = AlarmMobile.getApplicationInstance();
        String tag = NotificationContentExtensionsKt.getTag(notificationContent);

        // The base intent opens the login activity with action ALARM_PUSH_NOTIFICATION and the
        // customer id. The helper may later wrap or modify it through the PushIntent.
        Intent myIntent = getIntentFromAction("ALARM_PUSH_NOTIFICATION",
                context,
                message,
                notificationContent.getCustomerId(),
                notificationContent.eventSubTypeId,
                notificationContent.getDeviceId(),
                notificationContent.soundType,
                notificationContent.uniqueId,
                tag);

        PushIntent pushIntent = new PushIntent(myIntent, notificationContent);

        generateNotificationHelper(app, context, message, pushIntent, notificationManager, bitmaps, tag);
    }

    /**
     * Routes the notification in stages, and each later stage may replace pushIntent with a
     * wrapping subclass. The stages are: customer access, actionable type, event type when the
     * notification is basic, the payload's launch action, and then buttons. The final pushIntent
     * decides the tap intent, the buttons, the group and the posting.
     */
    private static void generateNotificationHelper(
            AlarmMobile app, Context context, RemoteMessage message, PushIntent pushIntent,
            NotificationManager notificationManager, List<Bitmap> bitmaps, String tag) {
        MultiSystemAccessManager msaManager = new MultiSystemAccessManager();
        boolean hasAccess = msaManager.hasAccessToCustomer(pushIntent.getCustomerId());

        // A customer the user cannot access, with a seamless login token present, is redirected to
        // the default customer and skips all type-based routing. Without access and without a
        // token, the first switch is skipped and the basic flag already held by PushIntent decides
        // the second switch.
        if (!hasAccess && app.getSessionInfoAdapter() != null && app.getSessionInfoAdapter().getSeamlessLoginToken() != null) {
            //Handle push for customer without access
           pushIntent.setNoAccess(msaManager.loadDefaultCustomerId());
        } else {
            //Determine intent based on the actionable notification type and device type
            if (hasAccess) {
                // Cleared before routing, so only the default branch below marks the notification
                // as basic.
                pushIntent.setBasicNotification(false);

                //Check to see if this alarm event would support a unique landing page
                int notificationContentTypeId = pushIntent.getActionableNotificationType();

                // Several cases set hasOptions and deliberately have no break, so they fall
                // through to the paired type's intent: 6 into 2, 7 into 3, 5 into 1, and 4009 into
                // 4008. For example, type 6 gets the options button plus DevicePushIntent(36, 6).
                // Type 4 only adds options and keeps the base intent.
                switch(notificationContentTypeId) {
                    case 6: {
                        pushIntent.setHasOptions(true);
                    }
                    case 2: {
                        pushIntent = new DevicePushIntent(pushIntent, 36, 6);
                        break;
                    }

                    case 7: {
                        pushIntent.setHasOptions(true);
                    }
                    case 3: {
                        pushIntent = new DevicePushIntent(pushIntent, 18, 2);
                        break;
                    }

                    case 5: {
                        pushIntent.setHasOptions(true);
                    }
                    case 1: {
                        pushIntent = new DevicePushIntent(pushIntent, 21, 7);
                        break;
                    }

                    case 4: {
                        pushIntent.setHasOptions(true);
                        break;
                    }

                    case 8:
                    case 9: {
                        // Types 8 and 9 use a permission-checked wrapper, so the destination
                        // depends on the user holding the doorbell camera permission.
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.USE_DOORBELL_CAMERA, 11, 10);
                        break;
                    }

                    // Types 10 through 51 share one generic handler. The push message decides the
                    // body and destination instead of a fixed screen.
                    case 10: case 11: case 12: case 13: case 14: case 15: case 16: case 17:
                    case 18: case 19: case 20: case 21: case 22: case 23: case 24: case 25:
                    case 26: case 27: case 28: case 29: case 30: case 31: case 32: case 33:
                    case 34: case 35: case 36: case 37: case 38: case 39: case 40: case 41:
                    case 42: case 43: case 44: case 45: case 46: case 47: case 48: case 49:
                    case 50: case 51: {
                        //Handle these events with a generic notification. The payload passed will
                        //dictate the appearance of the notification
                        pushIntent.modifyGenericBodyIntent(message);
                        break;
                    }

                    case 4000: {
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 17);
                        break;
                    }

                    case 4001: {
                        pushIntent = new DevicePushIntent(pushIntent, 20, 26);
                        break;
                    }

                    case 4002:
                    case 4003: {
                        pushIntent = new DevicePushIntent(pushIntent, 20, 27);
                        // Types 4002 and 4003 share a destination but, unlike 4001, also copy the
                        // device id into the intent.
                        pushIntent.setDeviceId();
                        break;
                    }

                    case 4004: {
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.USE_BUTTERFLY_MX_INTEGRATION, 108, 39);
                        break;
                    }

                    case 4005:
                    case 4006:
                    case 4007: {
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_CONTROL_WATER_DEVICES, 63, 1);
                        break;
                    }

                    case 4009: {
                        pushIntent.setHasOptions(true);
                    }
                    case 4008: {
                        pushIntent = new DevicePushIntent(pushIntent, 115, 41);
                        break;
                    }

                    // Any type not listed, including 0, marks the notification as basic, so the
                    // event-type switch below chooses the destination.
                    default: {
                        //Basic push notification (I.e. posting the body of the notification and opening the app)
                        pushIntent.setBasicNotification(true);
                    }
                }
            }

            // The device type is read once here because event 101 chooses its destination from it.
            if (pushIntent.isBasicNotification()) {
                int deviceTypeId = pushIntent.getDeviceType();
                // Determine the destination based on what alarm event occurred
                switch(pushIntent.getEventTypeId()){
                    case 5: {
                        pushIntent.setActivityAction(5);
                        break;
                    }
                    // Events 71 and 76 open activity action 13 with the correlated id set.
                    case 71:
                    case 76: {
                        pushIntent.setActivityAction(13);
                        pushIntent.setCorrelatedId();
                        // Google events also carry the clip as a parcelable under EXTRA_NEST_CLIP.
                        // It is added to the extra bundle before setIntentExtraData is called.
                        if (pushIntent.getNotificationContent().isGoogleEvent()) {
                            pushIntent.getExtraData().putParcelable(
                                    "EXTRA_NEST_CLIP",
                                    new NestSavedClipHistoryItem(pushIntent.getNotificationContent()));
                            pushIntent.setIntentExtraData();
                        }
                        break;
                    }
                    case 74: {
                        pushIntent.setActivityAction(2);
                        break;
                    }
                    // Event 99 fills the sensor name, date, timestamp and correlated id. Only this
                    // branch needs the context, to format the date.
                    case 99: {
                        pushIntent.setActivityAction(4);
                        pushIntent.setSensorName();
                        pushIntent.setDate(context);
                        pushIntent.setTimestamp();
                        pushIntent.setCorrelatedId();
                        break;
                    }
                    case 101: {
                        // These three branches use the same number pairs passed to
                        // DevicePushIntent for types 2, 1 and 4008: device 36 with 6, 21 with 7,
                        // and 115 with 41. Any other device falls back to activity action 1.
                        if (deviceTypeId == 36) {
                            pushIntent.setActivityAction(6);
                        } else if (deviceTypeId == 21) {
                            pushIntent.setActivityAction(7);
                        } else if (deviceTypeId == 115) {
                            pushIntent.setActivityAction(41);
                        } else {
                            pushIntent.setActivityAction(1);
                        }
                        break;
                    }
                    default: {
                        // For any other event, the actionable types 4001, 4002 and 4003 get the
                        // same activity actions as their first-switch wrappers. Everything else
                        // gets action 1.
                        switch (pushIntent.getActionableNotificationType()) {
                            case 4001:
                                pushIntent.setActivityAction(26);
                                break;
                            case 4002:
                            case 4003:
                                pushIntent.setActivityAction(27);
                                pushIntent.setDeviceId();
                                break;
                            default:
                                pushIntent.setActivityAction(1);
                                break;
                        }
                        break;
                    }
                }
            }
        }

        // The launch action from the payload runs after all routing, so it overrides the earlier
        // destination. The three listed values re-wrap pushIntent, and any other enum value leaves
        // it unchanged.
        pushIntent.setLaunchActionType();
        LaunchActionTypeEnum launchActionTypeEnum = LaunchActionTypeEnum.fromInt(pushIntent.getNotificationContent().mobileActionType);

        switch (launchActionTypeEnum) {
            case LAUNCH_LIVE_VIDEO_WITH_SOUND: {
                pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 17);
                break;
            }
            case LAUNCH_LIVE_VIDEO_MUTED: {
                pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 18);
                break;
            }
            case LAUNCH_SERVICE_REQUEST: {
                pushIntent = new DevicePushIntent(pushIntent, 20, 26);
                break;
            }
        }
        // Set push parameters and launch generated intent
        Date myDate = pushIntent.parseDate();
        int uniqueId = pushIntent.getNotificationContent().uniqueId;
        // The request code is the notification's uniqueId, and FLAG_CANCEL_CURRENT discards any
        // earlier matching PendingIntent, so a re-posted notification never keeps stale extras.
        PendingIntent pIntent = PendingIntent.getActivity(context, uniqueId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT);

        // The builder is made from the final routed intent, the parsed date and the optional
        // bitmaps, before any buttons are added.
        NotificationCompat.Builder builder = getBuilder(context, pIntent, pushIntent.getNotificationContent(), myDate, bitmaps);

        // Action buttons are added only when the PushIntent reports actions. Buttons sent in the
        // payload take precedence, and when present none of the fixed event-based buttons below
        // are added.
        if (pushIntent.getHasActions()) {
            int eventTypeId = pushIntent.getEventTypeId();
            int notificationContentTypeId = pushIntent.getActionableNotificationType();
            int deviceTypeId = pushIntent.getDeviceType();
            if (pushIntent.hasButtons()) {
                // Each payload button is matched on its ActionType against LaunchActionTypeEnum
                // values. A button with any other type is skipped, so no button is shown for it.
                for (int i = 0; i < pushIntent.getButtonSize(); i++) {
                    GenericButton button = pushIntent.getGenericButton(i);
                    if (button.ActionType == LaunchActionTypeEnum.LAUNCH_INTERNAL_WEBVIEW.getValue()) {
                        Intent webviewIntent = getIntentFromAction("ACTION_GENERIC_WEBVIEW", context, message, pushIntent);
                        webviewIntent.putExtra("ACTION_ID", button.ActionId);

                        // Webview and post buttons take their request code from
                        // NotificationUtils.getUniqueId instead of uniqueId, so two buttons with
                        // the same action can keep separate PendingIntents as long as the codes
                        // differ.
                        PendingIntent myPendingIntent = PendingIntent.getActivity(context, NotificationUtils.getUniqueId(), webviewIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, myPendingIntent);
                    } else if (button.ActionType == LaunchActionTypeEnum.BACKGROUND_POST.getValue()) {
                        Intent postIntent = getIntentFromAction("ACTION_GENERIC_POST", context, message, pushIntent);
                        postIntent.putExtra("ACTION_ID", button.ActionId);

                        // Background posts are delivered with PendingIntent.getService to
                        // ActionableNotificationService, so tapping them does not open the app.
                        PendingIntent myPendingIntent = PendingIntent.getService(context, NotificationUtils.getUniqueId(), postIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, myPendingIntent);
                    } else if (button.ActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_WITH_SOUND.getValue()) {
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 17);
                        // Live-video buttons re-wrap pushIntent but fire pIntent, the same
                        // PendingIntent as tapping the notification body.
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pIntent);
                    } else if (button.ActionType == LaunchActionTypeEnum.LAUNCH_LIVE_VIDEO_MUTED.getValue()) {
                        pushIntent = new PermissionedDevicePushIntent(pushIntent, PermissionEnum.VIEW_LIVE_VIDEO, 11, 18);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, pIntent);
                    }  else if (button.ActionType == LaunchActionTypeEnum.LAUNCH_SERVICE_REQUEST.getValue()) {
                        PendingIntent requestServiceIntent = PendingIntent.getActivity(context, uniqueId, getIntentFromAction("ACTION_REQUEST_SERVICE", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                        builder.addAction(R.drawable.color_picker_pointer_gone, button.ButtonText, requestServiceIntent);
                    }
                }
            } else if (eventTypeId == 74 && !pushIntent.getHasOptions()) {
                Intent closeIntent = getIntentFromAction("ACTION_ARM_AWAY", context, message, pushIntent);
                Intent closeIntent2 = getIntentFromAction("ACTION_ARM_STAY", context, message, pushIntent);
                PendingIntent myPendingIntent = PendingIntent.getService(context, uniqueId, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent myPendingIntent2 = PendingIntent.getService(context, uniqueId, closeIntent2, PendingIntent.FLAG_CANCEL_CURRENT);

                // Stay is added before Away, so Stay is shown first.
                builder.addAction(R.drawable.icn_notification_system_armed_stay, context.getString(R.string.arming_button_arm_stay), myPendingIntent2)
                        .addAction(R.drawable.icn_notification_system_armed_away, context.getString(R.string.arming_button_arm_away), myPendingIntent);

            } else if ((eventTypeId == 101 && deviceTypeId == 36)) {
                PendingIntent myPendingIntent = PendingIntent.getService(context, uniqueId, getIntentFromAction("ACTION_CLOSE_GARAGE", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_garage_closing, context.getString(R.string.close), myPendingIntent);
            } else if ((eventTypeId == 101 && deviceTypeId == 115)) {
                PendingIntent myPendingIntent = PendingIntent.getService(context, uniqueId, getIntentFromAction("ACTION_CLOSE_GATE", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_gate_closed, context.getString(R.string.close), myPendingIntent);
            } else if ((eventTypeId == 101 && deviceTypeId == 21)) {
                PendingIntent myPendingIntent = PendingIntent.getService(context, uniqueId, getIntentFromAction("ACTION_LOCK", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.icn_notification_lock_locked, context.getString(R.string.lock), myPendingIntent);
            } else if ((eventTypeId == 136 && deviceTypeId == 11)) {
                pushIntent.setIntentAction("ACTION_DOORBELL_CALL");
                builder.addAction(R.drawable.icn_notification_doorbell, context.getString(R.string.answer), PendingIntent.getActivity(context, uniqueId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
            } else if ((eventTypeId == 307 && deviceTypeId == 108)) {
                pushIntent.setIntentAction("ACTION_INTERCOM_CALL");
                builder.addAction(R.drawable.icn_intercom, context.getString(R.string.answer), PendingIntent.getActivity(context, uniqueId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
            } else if ((eventTypeId == 15 || eventTypeId == 302) && deviceTypeId == 11) {
                pushIntent.setIntentAction("ACTION_DOORBELL_CALL");
                builder.addAction(R.drawable.icn_notification_doorbell, context.getString(R.string.start_video), PendingIntent.getActivity(context, uniqueId, pushIntent.getNotificationIntent(), PendingIntent.FLAG_CANCEL_CURRENT));
            } else if (notificationContentTypeId == 4000) {
                builder.addAction(
                        R.drawable.color_picker_pointer_gone,
                        context.getString(R.string.answer),
                        pIntent);
            } else if (notificationContentTypeId == 4001) {
                builder.addAction(
                        R.drawable.color_picker_pointer_gone,
                        context.getString(R.string.request_service),
                        pIntent);
            } else if (notificationContentTypeId == 4003) {
                builder.addAction(
                        R.drawable.color_picker_pointer_gone,
                        context.getString(R.string.see_details),
                        pIntent);
            } else if (notificationContentTypeId == 4002) {
                // Type 4002 gets two buttons: See details fires the body intent, and Request
                // service opens the login activity with ACTION_REQUEST_SERVICE.
                PendingIntent requestServiceIntent = PendingIntent.getActivity(context, uniqueId, getIntentFromAction("ACTION_REQUEST_SERVICE", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.see_details), pIntent);
                builder.addAction(R.drawable.color_picker_pointer_gone, context.getString(R.string.request_service), requestServiceIntent);
            } else if (eventTypeId == 258) {
                PendingIntent myCloseIntent = PendingIntent.getService(context, uniqueId, getIntentFromAction("ACTION_CLOSE_VALVE", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
                PendingIntent myDismissIntent = PendingIntent.getService(context, uniqueId, getIntentFromAction("ACTION_IGNORE_LEAK", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);

                switch (notificationContentTypeId) {
                    case 4006: {
                        builder.addAction(R.drawable.icn_notification_water_valve_closed, context.getString(R.string.water_valve_close_valve), myCloseIntent);
                        builder.addAction(R.drawable.icn_close, context.getString(R.string.water_meter_ignore_activity), myDismissIntent);
                        break;
                    }
                    case 4005: {
                        builder.addAction(R.drawable.icn_notification_water_valve_closed, context.getString(R.string.water_valve_close_valve), myCloseIntent);
                        break;
                    }
                    case 4007: {
                        builder.addAction(R.drawable.icn_close, context.getString(R.string.water_meter_ignore_activity), myDismissIntent);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }

        // The options button is checked after all other buttons so it is always the last action.
        // It carries the full payload for the options screen.
        if (pushIntent.getHasOptions()) {
            PendingIntent settingsPendingIntent = PendingIntent.getActivity(context, uniqueId, getIntentFromAction("ACTION_MORE_OPTIONS", context, message, pushIntent), PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.icn_notification_more_v, context.getString(R.string.more_options), settingsPendingIntent);
        }

        // Notifications with the same group prefix are bundled together.
        builder.setGroup(pushIntent.getNotificationContent().groupPrefix);
        // Update pushes re-post with only-alert-once, so refreshing a visible notification does
        // not sound or vibrate again.
        builder.setOnlyAlertOnce(pushIntent.getNotificationContent().isUpdate);

        sendNotification(builder, notificationManager, app, pushIntent, tag);
    }

    /**
     * Unpacks the sound type, group, subject and uniqueId from the content and passes them with
     * the tag to NotificationUtils, which posts the built notification.
     */
    private static void sendNotification (
            NotificationCompat.Builder builder,
            NotificationManager notificationManager,
            AlarmMobile app,
            PushIntent pushIntent,
            String tag) {

        NotificationUtils.sendNotification(
                builder,
                notificationManager,
                app,
                pushIntent.getNotificationContent().soundType,
                pushIntent.getNotificationContent().groupPrefix,
                pushIntent.getNotificationContent().subject,
                pushIntent.getNotificationContent().uniqueId,
                tag
        );
    }

    /**
     * Chooses the notification style from the bitmaps. With at least one bitmap it uses a
     * decorated custom view with custom expanded and collapsed layouts; otherwise it uses a
     * big-text style from the body and subject.
     */
    protected static NotificationCompat.Builder getBuilder(Context context, PendingIntent pIntent, NotificationContent notificationContent, Date myDate, List<Bitmap> bitmaps) {
        String body = notificationContent.body;
        String title = notificationContent.subject;
        int priority = notificationContent.priority;
        NotificationCompat.Style bigStyle = hasThumbnails(bitmaps)
                ? new NotificationCompat.DecoratedCustomViewStyle()
                : NotificationUtils.getBigContentStyle(body, title);

        NotificationCompat.Builder builder = NotificationUtils.getNotificationBuilder(AlarmMobile.getApplicationInstance(), body, title, pIntent, priority, myDate, bigStyle);

        if (hasThumbnails(bitmaps)) {
            createExpandedContentView(context, builder, notificationContent, bitmaps);
            createCollapsedContentView(context, builder, notificationContent);
        }

        return builder;
    }

    private static boolean hasThumbnails(List<Bitmap> bitmaps) {
        return bitmaps != null && !bitmaps.isEmpty();
    }

    /**
     * Fills the expanded layout's title and body and adds one flipper page per bitmap. The list is
     * never empty here because hasThumbnails gates the call, so the division below cannot be by
     * zero.
     */
    private static void createExpandedContentView(
            Context context, NotificationCompat.Builder builder, NotificationContent notificationContent, List<Bitmap> bitmaps) {
        RemoteViews expandedRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remote_view_expanded_content);
        expandedRemoteViews.setTextViewText(R.id.notification_title, notificationContent.subject);
        expandedRemoteViews.setTextViewText(R.id.notification_body, notificationContent.body);

        // A total budget of 1,200,000 pixels is shared equally across the images. For example,
        // three bitmaps give 400,000 pixels each.
        int maxBitmapSize = 1200000 / bitmaps.size();

        for (Bitmap b : bitmaps) {
            // Landscape images (width greater than height) use the horizontal layout. Square and
            // portrait images use the vertical one.
            RemoteViews imageViewContainer = new RemoteViews(context.getPackageName(), b.getWidth() > b.getHeight()
                    ? R.layout.view_flipper_image_notification_horizontal
                    : R.layout.view_flipper_image_notification_vertical);
            imageViewContainer.setImageViewBitmap(R.id.imageView, BitmapUtils.createResizedBitmap(b, getDesiredWidth(b, maxBitmapSize)));
            expandedRemoteViews.addView(R.id.viewFlipper, imageViewContainer);
        }

        builder.setCustomBigContentView(expandedRemoteViews);
    }

    /**
     * Returns a width that keeps the pixel count within maxSize. Scaling both sides by
     * sqrt(maxSize/total) shrinks the area to about maxSize. For example, a 1000x800 image
     * (800,000 px) with maxSize 400,000 gives ratio 0.7071 and width 707. Images already within
     * budget keep their own width.
     */
    private static int getDesiredWidth(Bitmap bitmap, int maxSize) {
        int totalPixels = bitmap.getHeight() * bitmap.getWidth();
        int widthToUse = bitmap.getWidth();

        if (totalPixels > maxSize) {
            double ratio = Math.sqrt((double)maxSize/(double)totalPixels);

            widthToUse = (int)(bitmap.getWidth() * ratio);
        }

        return widthToUse;
    }

    /**
     * Fills the collapsed layout with the same title and body as the expanded one, so both states
     * show identical text.
     */
    private static void createCollapsedContentView(Context context, NotificationCompat.Builder builder, NotificationContent notificationContent) {
        RemoteViews collapsedRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remote_view_collapsed_content);
        collapsedRemoteViews.setTextViewText(R.id.notification_title, notificationContent.subject);
        collapsedRemoteViews.setTextViewText(R.id.notification_body, notificationContent.body);

        builder.setCustomContentView(collapsedRemoteViews);
    }

    /**
     * Convenience overload that reads every intent field from the PushIntent's content and
     * recomputes the tag the same way generateNotification does.
     */
    protected static Intent getIntentFromAction(String action, Context context, RemoteMessage message, PushIntent pushIntent) {
        return getIntentFromAction(
                action,
                context,
                message,
                pushIntent.getCustomerId(),
                pushIntent.getNotificationContent().eventSubTypeId,
                pushIntent.getNotificationContent().getDeviceId(),
                pushIntent.getNotificationContent().soundType,
                pushIntent.getNotificationContent().uniqueId,
                NotificationContentExtensionsKt.getTag(pushIntent.getNotificationContent()));
    }

    /**
     * Builds one of two intent kinds. Login-activity intents open the app, and service intents
     * target ActionableNotificationService with a command type and value. The action must be one
     * of the listed strings; any other leaves myIntent null, and the extras added after the switch
     * then throw a NullPointerException.
     */
    protected static Intent getIntentFromAction(String action, Context context, RemoteMessage message, int customerId, int eventSubTypeId, int deviceId, int soundType, int uniqueId, String tag) {
        Intent myIntent = null;
        switch (action) {
            case "ALARM_PUSH_NOTIFICATION": {
                myIntent = IntentUtils.createLoginIntent(context);
                myIntent.setAction("ALARM_PUSH_NOTIFICATION");
                myIntent.putExtra("CUSTOMER_ID", customerId);
                break;
            }
            case "ACTION_CLOSE_GARAGE": {
                myIntent = getActionableNotificationIntent(context, "ACTION_CLOSE_GARAGE", 3, 2, customerId, deviceId, soundType, uniqueId, tag);
                break;
            }
            case "ACTION_LOCK": {
                myIntent = getActionableNotificationIntent(context, "ACTION_LOCK", 2, 2, customerId, deviceId, soundType, uniqueId, tag);
                break;
            }
            case "ACTION_CLOSE_GATE": {
                myIntent = getActionableNotificationIntent(context, "ACTION_CLOSE_GATE", 7, 2, customerId, deviceId, soundType, uniqueId, tag);
                break;
            }
            case "ACTION_ARM_AWAY": {
                myIntent = getActionableNotificationIntent(context, "ACTION_ARM_AWAY", 1, ArmingStateEnum.ARM_AWAY.getValue(), customerId, deviceId, soundType, uniqueId, tag);
                break;
            }
            case "ACTION_ARM_STAY": {
                myIntent = getActionableNotificationIntent(context, "ACTION_ARM_STAY", 1, ArmingStateEnum.ARM_STAY.getValue(), customerId, deviceId, soundType, uniqueId, tag);
                break;
            }
            case "ACTION_CLOSE_VALVE": {
                myIntent = getActionableNotificationIntent(context, "ACTION_CLOSE_VALVE", 5, 2, customerId, deviceId, soundType, uniqueId, tag);
                break;
            }
            case "ACTION_IGNORE_LEAK": {
                // Ignoring a leak sends command value -1 and also passes the event subtype id,
                // which is the only action that uses that parameter.
                myIntent = getActionableNotificationIntent(context, "ACTION_IGNORE_LEAK", 6, -1, customerId, deviceId, soundType, uniqueId, tag);
                myIntent.putExtra("EXTRA_EVENT_SUBTYPE_ID", eventSubTypeId);
                break;
            }
            case "ACTION_DOORBELL_CALL": {
                myIntent = IntentUtils.createLoginIntent(context);
                myIntent.setAction("ACTION_DOORBELL_CALL");
                myIntent.putExtra("CUSTOMER_ID", customerId);
                break;
            }
            case "ACTION_GENERIC_WEBVIEW": {
                myIntent = IntentUtils.createLoginIntent(context);
                myIntent.setAction("ACTION_GENERIC_WEBVIEW");
                myIntent.putExtra("CUSTOMER_ID", customerId);
                // The generic webview and post actions carry the whole push payload as JSON. With
                // a null message the payload is "{}".
                myIntent.putExtra("EXTRA_JSON_PAYLOAD", getPayload(message));
                myIntent.putExtra("ACTIVITY_TO_LAUNCH", 11);
                break;
            }
            case "ACTION_GENERIC_POST": {
                myIntent = getActionableNotificationIntent(context, "ACTION_GENERIC_POST", 4, -1, customerId, deviceId, soundType, uniqueId, tag);
                myIntent.setAction("ACTION_GENERIC_POST");
                myIntent.putExtra("CUSTOMER_ID", customerId);
                myIntent.putExtra("EXTRA_JSON_PAYLOAD", getPayload(message));
                break;
            }
            case "ACTION_REQUEST_SERVICE": {
                myIntent = IntentUtils.createLoginIntent(context);
                myIntent.setAction("ACTION_REQUEST_SERVICE");
                myIntent.putExtra("ACTIVITY_TO_LAUNCH", 26);
                break;
            }
            case "ACTION_MORE_OPTIONS": {
                myIntent = IntentUtils.createLoginIntent(context);
                myIntent.setAction("ACTION_MORE_OPTIONS");
                myIntent.putExtra("ACTIVITY_TO_LAUNCH", 9);
                myIntent.putExtra("EXTRA_JSON_PAYLOAD", getPayload(message));
                break;
            }
        }

        // Every intent carries the same uniqueId and tag that sendNotification receives, so the
        // receiver can refer to the posted notification.
        myIntent.putExtra("EXTRA_UNIQUE_ID", uniqueId);
        myIntent.putExtra("EXTRA_TAG", tag);

        return myIntent;
    }

    /**
     * Builds an explicit intent for ActionableNotificationService. Callers wrap it with
     * PendingIntent.getService, except ACTION_GENERIC_POST, which redundantly re-sets its action
     * and customer id afterwards.
     */
    protected static Intent getActionableNotificationIntent(Context context, String action, int commandType, int commandValue, int customerId, int deviceId, int soundType, int uniqueId, String tag) {
        Intent myIntent = new Intent(context, ActionableNotificationService.class);
        myIntent.setAction(action);
        myIntent.putExtra("EXTRA_COMMAND_TYPE", commandType);
        myIntent.putExtra("EXTRA_COMMAND_VALUE", commandValue);
        myIntent.putExtra("CUSTOMER_ID", customerId);
        myIntent.putExtra("EXTRA_DEVICE_ID", deviceId);
        myIntent.putExtra("EXTRA_SOUND_TYPE", soundType);
        myIntent.putExtra("EXTRA_UNIQUE_ID", uniqueId);
        myIntent.putExtra("EXTRA_TAG", tag);
        return myIntent;
    }

    /**
     * Rebuilds the push payload as JSON. collapse_key goes at the top level and every other entry
     * goes under "data". For example, {collapse_key: "x", a: "1"} becomes
     * {"collapse_key":"x","data":{"a":"1"}}. A null message yields "{}".
     */
    protected static String getPayload(RemoteMessage message) {
        JSONObject jObject = new JSONObject();
        JSONObject dataObject = new JSONObject();

        if (message == null) {
            BaseLogger.e("RemoteMessage is null in getPayload()");
            return jObject.toString();
        }

        for (String key : message.getData().keySet()) {
            Object value = message.getData().get(key);

            try {
                // A key whose put fails is printed and skipped, and the remaining keys are still
                // copied.
                if (key.equals("collapse_key")) {
                    jObject.put(key, value.toString());
                } else {
                    dataObject.put(key, value.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            jObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject.toString();
    }

    /**
     * A button sent in the push payload. The helper above reads ActionId for the intent extra,
     * ActionType to choose the kind of PendingIntent, and ButtonText for the label.
     */
    public static class GenericButton {
        private int ActionId;
        private int ActionType;
        private String ButtonText;
    }
}
