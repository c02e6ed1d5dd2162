/*
 * Carries one push notification's fields from the messaging service into background work. The
 * RemoteMessage constructor parses the message's string map. Each numeric field falls back to its
 * own default when the key is missing or not a number. JSON fields become the button list,
 * acknowledge information and image-download information through GsonUtils. writeToData stores the
 * fields in WorkManager Data under EXTRA_ keys, and the Data constructor reads them back, so the
 * key names in both methods must stay in step. customerId and downloadImageFromUrlInfo are the
 * only fields that are not final.
 */
package com.lorvirio.alarmmobile.android;

import androidx.work.Data;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.businessobject.SilentPushType;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AcknowledgePushInformation;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.DownloadImageFromUrlInformation;
import com.lorvirio.alarmmobile.android.util.GsonUtils;
import com.lorvirio.alarmmobile.android.util.ListUtils;
import com.lorvirio.alarmmobile.android.util.NotificationUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Map;

/**
 * Notification content entity class.
 *
 */
public class NotificationContent {
    /**
     * This field is not final and can be replaced through setCustomerId. When CustomerId is absent
     * or unparseable it is -1 after the RemoteMessage constructor and 0 after the Data
     * constructor.
     */
    private int customerId;
    private final int deviceId;
    private final int deviceType;

    public final long correlatedId;
    public final long associatedId;
    public final int eventSubTypeId;
    public final int eventTypeId;
    public final int priority;
    public final int actionableNotificationType;
    public final int mobileActionType;
    public final int silentPushType;
    public final int soundType;
    /**
     * From a RemoteMessage this is associatedId cast to int, or NotificationUtils.getUniqueId()
     * when associatedId is -1.
     */
    public final int uniqueId;

    public final boolean isUpdate;
    public final String subject;
    public final String body;
    public final String date;
    public final String groupPrefix;
    public final String cloudEventId;
    public final String cloudEventSessionId;
    public final String threadId;
    
    public final String callGuid;

    public final ArrayList<AlarmFirebaseMessagingService.GenericButton> buttonsList;
    public final AcknowledgePushInformation acknowledgePushInformation;
    /**
     * This field is protected and not final, so it can be replaced after construction. It holds
     * whatever GsonUtils.deserializeJson returned for the stored JSON.
     */
    protected DownloadImageFromUrlInformation downloadImageFromUrlInfo;

    /**
     * Construct a notification according to Work Data
     *
     * @param data notification data
     */
    NotificationContent(Data data, boolean isUpdateNotificationType) {
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();

        /* Fill info extract from data */
        body = data.getString("EXTRA_BODY");
        subject = data.getString("EXTRA_SUBJECT");
        date = data.getString("EXTRA_DATE");
        groupPrefix = data.getString("EXTRA_GROUP_PREFIX");
        // These defaults apply only to Data. An absent event type reads as 0 here but becomes -1
        // in the RemoteMessage constructor, so a round trip does not always give back the original
        // missing-value marker.
        eventTypeId = data.getInt("EXTRA_EVENT_TYPE_ID", 0);
        eventSubTypeId = data.getInt("EXTRA_EVENT_SUBTYPE_ID", 0);
        correlatedId = data.getLong("EXTRA_CORRELATED_ID", 0);
        customerId = data.getInt("CUSTOMER_ID", 0);
        priority = data.getInt("EXTRA_PRIORITY", 0);
        deviceType = data.getInt("EXTRA_DEVICE_TYPE", 0);
        deviceId = data.getInt("EXTRA_DEVICE_ID", 0);
        actionableNotificationType = data.getInt("EXTRA_ACTIONABLE_NOTIFICATION_TYPE", 0);
        mobileActionType = data.getInt("EXTRA_MOBILE_ACTION_TYPE", 0);

        // The default is NO_TYPE's value, the same fallback the RemoteMessage constructor uses.
        silentPushType = data.getInt("EXTRA_SILENT_PUSH_TYPE", SilentPushType.NO_TYPE.getType());

        soundType = data.getInt("EXTRA_SOUND_TYPE", 0);

        // The last argument differs between the constructors: here it is the worker's simple class
        // name, in the other it is the messaging service's.
        buttonsList = GsonUtils.deserializeJsonArray(gson,
                jsonParser,
                data.getString("EXTRA_GENERIC_BUTTONS_LIST_AS_JSON"),
                AlarmFirebaseMessagingService.GenericButton.class,
                AlarmNotificationListenableWorker.class.getSimpleName());

        acknowledgePushInformation = GsonUtils.deserializeJson(gson,
                jsonParser,
                data.getString("EXTRA_ACKNOWLEDGE_PUSH_INFORMATION_AS_JSON"),
                AcknowledgePushInformation.class,
                AlarmNotificationListenableWorker.class.getSimpleName());
        downloadImageFromUrlInfo = GsonUtils.deserializeJson(gson,
                jsonParser,
                data.getString("EXTRA_DOWNLOAD_IMAGE_FROM_URL_INFORMATION_AS_JSON"),
                DownloadImageFromUrlInformation.class,
                AlarmNotificationListenableWorker.class.getSimpleName());
        // A -1 default keeps the same "no associated id" marker that the RemoteMessage constructor
        // checks when it picks uniqueId.
        associatedId = data.getLong("EXTRA_ASSOCIATED_ID", -1);
        // The caller can force an update with the flag; otherwise the stored EXTRA_IS_UPDATE value
        // decides.
        isUpdate = (isUpdateNotificationType || data.getBoolean("EXTRA_IS_UPDATE", false));
        // The id is read back rather than recomputed, so a round trip through Data keeps the id
        // chosen when the message arrived.
        uniqueId = data.getInt("EXTRA_UNIQUE_ID", 0);
        callGuid = data.getString("EXTRA_CALL_GUID");
        cloudEventId = data.getString("EXTRA_CLOUD_EVENT_ID");
        cloudEventSessionId = data.getString("EXTRA_CLOUD_EVENT_SESSION_ID");
        threadId = data.getString("EXTRA_THREAD_ID");
    }

    /**
     * Construct a notification according to Remote Message.
     *
     * @param remoteMessage message from firebase service including notification info
     */
    NotificationContent(RemoteMessage remoteMessage) {
        Map<String, String> messageData = remoteMessage.getData();
        this.body = messageData.get("Body");
        this.subject = messageData.get("Subject");
        this.date = messageData.get("Date");
        this.groupPrefix = messageData.get("GroupPrefix");
        this.callGuid = messageData.get("EventGuid");

        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();

        /* Fill info extract from message data */
        int parsedEventTypeId;
        // Integer.parseInt throws NumberFormatException for null as well as for bad text, so a
        // missing key and a value such as "abc" both give -1.
        try {
            parsedEventTypeId = Integer.parseInt(messageData.get("EventTypeId"));
        } catch (Exception ignore){
            parsedEventTypeId = -1;
        }
        this.eventTypeId = parsedEventTypeId;
        int parsedEventSubTypeId;
        try {
            parsedEventSubTypeId = Integer.parseInt(messageData.get("EventSubTypeId"));
        } catch (Exception ignore){
            parsedEventSubTypeId = 0;
        }
        this.eventSubTypeId = parsedEventSubTypeId;
        long parsedCorrelatedId;
        try {
            parsedCorrelatedId = Long.parseLong(messageData.get("CorrelatedId"));
        } catch (Exception ignore){
            parsedCorrelatedId = 0;
        }
        this.correlatedId = parsedCorrelatedId;
        try {
            this.customerId = Integer.parseInt(messageData.get("CustomerId"));
        } catch (Exception ignore){
            this.customerId = -1;
        }
        int parsedPriority;
        try {
            parsedPriority = Integer.parseInt(messageData.get("Priority"));
        } catch (Exception ignore){
            parsedPriority = 0;
        }
        this.priority = parsedPriority;
        int parsedDeviceType;
        try {
            parsedDeviceType = Integer.parseInt(messageData.get("DeviceType"));
        } catch (Exception ignore){
            parsedDeviceType = -1;
        }
        this.deviceType = parsedDeviceType;
        int parsedDeviceId;
        try {
            parsedDeviceId = Integer.parseInt(messageData.get("DeviceId"));
        } catch (Exception ignore){
            parsedDeviceId = -1;
        }
        this.deviceId = parsedDeviceId;
        int parsedActionableNotificationType;
        try {
            parsedActionableNotificationType = Integer.parseInt(messageData.get("ActionableNotificationType"));
        } catch (Exception ignore){
            parsedActionableNotificationType = 0;
        }
        this.actionableNotificationType = parsedActionableNotificationType;

        int parsedMobileActionType;
        try {
            parsedMobileActionType = Integer.parseInt(messageData.get("MobileActionType"));
        } catch(Exception ignore) {
            // A missing or non-numeric action type falls back to the dashboard launch action.
            parsedMobileActionType = LaunchActionTypeEnum.LAUNCH_DASHBOARD.getValue();
        }
        this.mobileActionType = parsedMobileActionType;

        int parsedSilentPushType;
        try {
            parsedSilentPushType = Integer.parseInt(messageData.get("SilentPushType"));
        } catch(Exception ignore) {
            parsedSilentPushType = SilentPushType.NO_TYPE.getType();
        }
        this.silentPushType = parsedSilentPushType;

        this.buttonsList = GsonUtils.deserializeJsonArray(gson,
                jsonParser,
                messageData.get("GenericButtonsForNotificationsJson"),
                AlarmFirebaseMessagingService.GenericButton.class,
                AlarmFirebaseMessagingService.class.getSimpleName());
        this.acknowledgePushInformation = GsonUtils.deserializeJson(gson,
                jsonParser,
                messageData.get("AcknowledgePushPreAction"),
                AcknowledgePushInformation.class,
                AlarmFirebaseMessagingService.class.getSimpleName());

        this.downloadImageFromUrlInfo = GsonUtils.deserializeJson(gson,
                jsonParser,
                messageData.get("DownloadImageFromUrlPreAction"),
                DownloadImageFromUrlInformation.class,
                AlarmFirebaseMessagingService.class.getSimpleName());


        int parsedSoundType;
        try {
             parsedSoundType = Integer.parseInt(messageData.get("Sound"));
        } catch (Exception ignore) {
            // A missing sound becomes -1 here, while the Data constructor defaults it to 0.
            parsedSoundType = -1;
        }
        this.soundType = parsedSoundType;
        this.cloudEventId = messageData.get("CloudEventId");
        this.cloudEventSessionId = messageData.get("CloudEventSessionId");
        this.threadId = messageData.get("ThreadId");

        // Google event updates share a fixed associated id
        this.associatedId = (isGoogleEventUpdate()) ? -20L : parseLong(messageData, "AssociatedId", -1);
        this.isUpdate = parseBoolean(messageData, "IsUpdate", false);
        // For example, associatedId 57 gives uniqueId 57, and -20 gives -20. The int cast keeps
        // only the low 32 bits of larger values.
        this.uniqueId = (this.associatedId != -1) ? (int) this.associatedId : NotificationUtils.getUniqueId();
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * @param defaultValue Value, which will be returned, when value stored within messageData
     *                     under mapKey can not be parsed to long
     */
    private long parseLong(Map<String, String> messageData, String mapKey, long defaultValue) {
        try {
            String stringValue = messageData.get(mapKey);
            // A null value returns the default without parsing. A non-numeric value throws before
            // the assignment, so the default stays.
            defaultValue = (stringValue != null) ? Long.parseLong(stringValue) : defaultValue;
        } catch (Exception ignore) {
        }

        return defaultValue;
    }

    /**
     * @param defaultValue Value, which will be returned, when value stored within messageData
     *                     under mapKey can not be parsed to boolean
     */
    private boolean parseBoolean(Map<String, String> messageData, String mapKey, boolean defaultValue) {
        try {
            String stringValue = messageData.get(mapKey);
            // Boolean.parseBoolean does not throw; any text other than "true", ignoring case,
            // gives false.
            defaultValue = (stringValue != null) ? Boolean.parseBoolean(stringValue) : defaultValue;
        } catch (Exception ignore) {
        }

        return defaultValue;
    }

    /**
     * Stores information about notification to WORK DATA.
     *
     * @return notification properties stored into data object
     */
    public Data writeToData() {
        Data.Builder builder = new Data.Builder();
        Gson gson = new Gson();

        /* Put data */
        builder.putString("EXTRA_BODY", body);
        builder.putString("EXTRA_SUBJECT", subject);
        builder.putString("EXTRA_DATE", date);
        builder.putString("EXTRA_GROUP_PREFIX", groupPrefix);
        builder.putInt("EXTRA_EVENT_TYPE_ID", eventTypeId);
        builder.putInt("EXTRA_EVENT_SUBTYPE_ID", eventSubTypeId);
        builder.putLong("EXTRA_CORRELATED_ID", correlatedId);
        builder.putInt("CUSTOMER_ID", customerId);
        builder.putInt("EXTRA_PRIORITY", priority);
        builder.putInt("EXTRA_DEVICE_TYPE", deviceType);
        builder.putInt("EXTRA_DEVICE_ID", deviceId);
        builder.putInt("EXTRA_ACTIONABLE_NOTIFICATION_TYPE", actionableNotificationType);
        builder.putInt("EXTRA_MOBILE_ACTION_TYPE", mobileActionType);
        builder.putInt("EXTRA_SILENT_PUSH_TYPE", silentPushType);
        builder.putInt("EXTRA_SOUND_TYPE", soundType);
        builder.putLong("EXTRA_ASSOCIATED_ID", associatedId);
        builder.putBoolean("EXTRA_IS_UPDATE", isUpdate);
        builder.putInt("EXTRA_UNIQUE_ID", uniqueId);
        builder.putString("EXTRA_CLOUD_EVENT_ID", cloudEventId);
        builder.putString("EXTRA_CLOUD_EVENT_SESSION_ID", cloudEventSessionId);
        builder.putString("EXTRA_THREAD_ID", threadId);
        builder.putString("EXTRA_CALL_GUID", callGuid);

        // The JSON keys are written only when there is something to store. An absent key makes
        // getString return null in the Data constructor, and that null is passed on to GsonUtils.
        if (!ListUtils.isNullOrEmpty(buttonsList)) {
            builder.putString("EXTRA_GENERIC_BUTTONS_LIST_AS_JSON", gson.toJson(buttonsList));
        }

        if (acknowledgePushInformation != null) {
            builder.putString("EXTRA_ACKNOWLEDGE_PUSH_INFORMATION_AS_JSON", gson.toJson(acknowledgePushInformation));
        }

        if (downloadImageFromUrlInfo != null) {
            builder.putString("EXTRA_DOWNLOAD_IMAGE_FROM_URL_INFORMATION_AS_JSON", gson.toJson(downloadImageFromUrlInfo));
        }

        builder.putInt("EXTRA_UNIQUE_ID",uniqueId);
        return builder.build();
    }

    /**
     * Checks whether current notification is Google Event.
     *
     * @return {@code true} when Google Event was recognized. {@code false} otherwise
     */
    public boolean isGoogleEvent() {
        // Both cloud ids must be non-null and non-empty.
        return (!BaseStringUtils.isNullOrEmpty(cloudEventId) &&
                !BaseStringUtils.isNullOrEmpty(cloudEventSessionId));
    }

    public boolean isGoogleEventUpdate() {
        // This also needs a non-empty threadId, and the RemoteMessage constructor uses it to
        // choose the shared associatedId of -20.
        return isGoogleEvent() && !BaseStringUtils.isNullOrEmpty(threadId);
    }
}
