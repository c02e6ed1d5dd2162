/*
 * Builds and posts the app's local notifications: a branded, BigText-styled child notification
 * and, where grouping is supported, a group summary that shares the child's tag.
 * createLocalNotification keys the group by customer and assembles the child with
 * getNotificationBuilder. sendNotification then turns that builder into a Notification through
 * buildNotification before posting. buildNotification either hands the builder to
 * NotificationChannelHelper on channel-based versions, or applies sound and vibration defaults
 * taken from the session's saved sound settings and chosen by silentAlarmType. The remaining
 * helpers create ids, cancel notifications and open the notification settings screen.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;
import com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

public class NotificationUtils {

    /**
     * Sends a grouped notification that launches the activity indicated in pendingIntent.
     */
    public static void createLocalNotification(String contentTitle, String contentText, PendingIntent pendingIntent,
                                               int silentAlarmType, int customerId, int notificationId) {

        AlarmMobile application = AlarmMobile.getApplicationInstance();

        // An empty identifier gives a key made only from the customer id, e.g. customer 42 yields
        // "_42", so all local notifications for one customer land in the same group.
        String localGroupKey = getGroupKey(customerId, "");
        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Style notificationStyle = getBigContentStyle(contentText, contentTitle);

        NotificationCompat.Builder notificationBuilder =
                getNotificationBuilder(application, contentText, contentTitle, pendingIntent, NotificationCompat.PRIORITY_MAX, new Date(), notificationStyle);

        // The child carries the same group key as the summary built in sendNotification, which is
        // what bundles them together.
        notificationBuilder.setGroup(localGroupKey);

        // The group key serves both as the group and as the notification tag, so the child and the
        // summary posted under id 2 share one tag; a notificationId of 2 would therefore replace
        // the summary.
        sendNotification(notificationBuilder, notificationManager, application, silentAlarmType, localGroupKey, contentTitle, notificationId, localGroupKey);
    }

    /**
     * Assembles a child notification with the fixed NORMAL_NOTIFICATION_CHANNEL_ID channel, the
     * branding color, a tinted wear background, auto-cancel on tap and the given time as its
     * timestamp; sound and vibration are added later by buildNotification.
     */
    public static NotificationCompat.Builder getNotificationBuilder(AlarmMobile application, String contentText, String contentTitle,
                                                                    PendingIntent pendingIntent, int priority, Date when, NotificationCompat.Style notificationStyle) {

        // Add wearable branding
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                .setBackground(getBrandedAndroidWearImage(application, application.getBrandingManager().getBrandingColor()));

        // Build the notification
        return new NotificationCompat.Builder(application.getContext(), "NORMAL_NOTIFICATION_CHANNEL_ID")
                .setStyle(notificationStyle)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setTicker(contentTitle)
                .setPriority(priority)
                .setColor(application.getBrandingManager().getBrandingColor())
                .setSmallIcon(R.drawable.icon_notification)
                .extend(wearableExtender)
                .setAutoCancel(true)
                .setWhen(when.getTime());
    }

    /**
     * Builds the group summary on the channel chosen for silentAlarmType; GROUP_ALERT_CHILDREN
     * makes the children, not the summary, play sound or vibrate, and the summary has a title but
     * no text or content intent.
     */
    public static NotificationCompat.Builder getSummaryNotificationBuilderWithChannels(AlarmMobile application, Date date, String localGroupKey, String contentTitle, int silentAlarmType) {
        // Add wearable branding
        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                .setBackground(getBrandedAndroidWearImage(application, application.getBrandingManager().getBrandingColor()));

        String channelId = NotificationChannelHelper.getNotificationChannelId(silentAlarmType);

        // Build the notification
        return new NotificationCompat.Builder(application.getContext(), channelId)
                .setGroup(localGroupKey)
                .setGroupSummary(true)
                .setColor(application.getBrandingManager().getBrandingColor())
                .setSmallIcon(R.drawable.icon_notification)
                .extend(wearableExtender)
                .setContentTitle(contentTitle)
                .setAutoCancel(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setWhen(date.getTime());
    }

    /**
     * Returns the Android Wear background image tinted with the branding color.
     */
    private static Bitmap getBrandedAndroidWearImage(AlarmMobile application, int brandingColor) {
        Bitmap originBitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.android_wear_bg_image);
        Paint paint = new Paint();
        // MULTIPLY tints each pixel channel by channel, so white areas take the full branding
        // color and black stays black; e.g. a white pixel under color (0,128,255) becomes
        // (0,128,255).
        ColorFilter filter = new PorterDuffColorFilter(brandingColor, PorterDuff.Mode.MULTIPLY);
        paint.setColorFilter(filter);
        // The tinted image is drawn into a new bitmap of the same size, leaving the decoded
        // resource bitmap unchanged.
        Bitmap result = Bitmap.createBitmap(originBitmap.getWidth(), originBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas tintCanvas = new Canvas(result);
        tintCanvas.drawBitmap(originBitmap, 0, 0, paint);

        return result;
    }

    public static NotificationCompat.Style getBigContentStyle(CharSequence contentText, CharSequence contentTitle) {
        return new NotificationCompat.BigTextStyle()
                .bigText(contentText)
                .setBigContentTitle(contentTitle);
    }

    /**
     * Concatenates identifier, underscore and customer id, e.g. ("alarm", 7) gives "alarm_7".
     */
    public static String getGroupKey(int customerId, String uniqueIdentifier) {
        return uniqueIdentifier + "_" + customerId;
    }

    /**
     * Builds a notification correctly depending on sdk version.
     *
     * @param silentAlarmType the silent alarm type of the notification
     * @param notificationBuilder the builder to build the notification from.
     * @param notificationManager the system's notification manager.
     * @return the built notification.
     */
    private static Notification buildNotification(AlarmMobile application, int silentAlarmType, NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager) {
        // Channels handle sound and vibration where they are required; otherwise fall back to the legacy settings
        if (VersionUtils.versionRequiresNotificationChannels() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On channel-based versions the helper assigns the channel and builds the notification
            // itself, so the legacy sound and vibration code below is skipped entirely.
            return NotificationChannelHelper.setNotificationChannel(silentAlarmType, application.getContext(), notificationManager, notificationBuilder);
        }

        // ringtoneUri stays null in the default case, which later selects the system default
        // sound.
        String ringtoneUri = null;
        PushRingtoneCategoryEnum ringtoneCategoryEnum;
        Notification notification;

        // Cases 0 to 2 read the non-alarm, alarm and silent-alarm sound settings saved in the
        // session, case 3 uses the doorbell sound with ringtone behaviour, and any other value
        // falls back to ringtone behaviour with the default sound.
        switch (silentAlarmType) {
            case 0:
                ringtoneUri = application.getSessionInfoAdapter().getNonAlarmSoundUri();
                notification = notificationBuilder.build();
                ringtoneCategoryEnum = application.getSessionInfoAdapter().getNonAlarmSoundOption();
                break;
            case 1:
                notification = notificationBuilder.build();
                ringtoneCategoryEnum = application.getSessionInfoAdapter().getAlarmSoundOption();
                ringtoneUri = application.getSessionInfoAdapter().getAlarmSoundUri();
                break;
            case 2:
                ringtoneUri = application.getSessionInfoAdapter().getSilentAlarmSoundUri();
                notification = notificationBuilder.build();
                ringtoneCategoryEnum = application.getSessionInfoAdapter().getSilentAlarmSoundOption();
                break;
            case 3:
                ringtoneCategoryEnum = PushRingtoneCategoryEnum.TYPE_RINGTONE;
                ringtoneUri = PushNotificationSoundUtil.getDoorbellPushSoundUriAsString(application.getContext());
                notification = notificationBuilder.build();
                break;
            default:
                notification = notificationBuilder.build();
                ringtoneCategoryEnum = PushRingtoneCategoryEnum.TYPE_RINGTONE;
        }

        // Vibrate adds only vibration; siren and ringtone add vibration plus the chosen sound, or
        // the system default sound when no URI is known; any other category adds no sound or
        // vibration here.
        switch (ringtoneCategoryEnum) {
            case TYPE_VIBRATE:
                // Flags are OR-ed into defaults so that flags already set by the builder are kept.
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                break;
            case TYPE_SIREN:
            case TYPE_RINGTONE: {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                if (ringtoneUri == null) {
                    notification.defaults |= Notification.DEFAULT_SOUND;
                } else {
                    notification.sound = Uri.parse(ringtoneUri);
                }
                break;
            }
            default:
                break;
        }
        return notification;
    }

    /**
     * Sends notifications with Notification Channels if working on versions Android O and above, otherwise uses legacy
     * code
     *
     * @param tag                 A string identifier for this notification. May be {@code null}
     */
    public static void sendNotification(NotificationCompat.Builder notificationBuilder, NotificationManager notificationManager, AlarmMobile application, int silentAlarmType,
                                        String localGroupKey, String contentTitle, int notificationId, String tag) {

        // Without a notification manager nothing is posted, not even the summary.
        if (notificationManager == null) {
            return;
        }

        Notification notification = buildNotification(application, silentAlarmType, notificationBuilder, notificationManager);

        try {
            //set the groupings managed by the summary notifications for versions that support them
            if (VersionUtils.versionSupportsGroupNotifications() && !(notificationManager.getActiveNotifications().length <= 0)) {
                notificationManager.notify(localGroupKey, 2, getSummaryNotificationBuilderWithChannels(application, new Date(), localGroupKey, contentTitle, silentAlarmType).build());
            }
        } catch (NullPointerException e) {
            // A NullPointerException while checking or posting the summary is logged and swallowed
            // so that the child notification below is still posted.
            BaseLogger.e(e, "Null pointer caught in NotificationUtils sendNotification.");
        }

        // Posting again with the same tag and id replaces the earlier notification instead of
        // adding a new one.
        notificationManager.notify(tag, notificationId, notification);
    }

    /**
     * Returns a unique Id for notifications created during the current session.
     */
    public static int getUniqueId() {
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative
        // and two calls within the same millisecond return the same value.
        return (int) System.currentTimeMillis();
    }

    /**
     * Clears the notification with the matching id if the id matches.
     */
    public static boolean cancelNotificationWithId(int pushId, String alarmNotificationId) {
        NotificationManager notificationManager = (NotificationManager)
                AlarmMobile.getApplicationInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels when either identifier is set, so a null tag with a nonzero id cancels the
        // untagged notification with that id; only when both are empty does it return false and
        // leave the manager untouched.
        if (alarmNotificationId != null || pushId != 0) {
            notificationManager.cancel(alarmNotificationId, pushId);
            return true;
        } else {
            return false;
        }
    }

    public static void launchNotificationChannelSettings(String notificationChannelId, Context context) {
        // Per-channel settings exist only from Android O, so earlier versions open the general
        // settings screen instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startActivity(IntentUtils.createNotificationChannelSettingsIntent(context, notificationChannelId));
        } else {
            context.startActivity(IntentUtils.createOpenSettingsIntent(context));
        }
    }

}
