/*
 * Creates Android notification channels for push notifications and points a notification builder
 * at the right one, keyed by a sound id: 1 for alarm, 2 for silent, 3 for doorbell and any other
 * value for the normal channel. setNotificationChannel resolves the channel id with
 * getNotificationChannelId, then has createNotificationChannelIfNeeded make sure that channel
 * exists before building, so both switches must stay in step. Every channel gets high importance,
 * vibration and public lockscreen visibility; only the name and sound differ. Sounds come from
 * PushNotificationSoundUtil for raw resources or from URIs stored in the session info.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.util;

import static android.app.Notification.VISIBILITY_PUBLIC;
import static android.app.NotificationManager.IMPORTANCE_HIGH;
import static android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS;
import static android.provider.Settings.EXTRA_APP_PACKAGE;
import static android.provider.Settings.EXTRA_CHANNEL_ID;
import static com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil.getAlarmSoundUri;
import static com.lorvirio.alarmmobile.android.feature.notifications.util.PushNotificationSoundUtil.getDoorbellPushSoundUriAsString;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public class NotificationChannelHelper
{
    /**
     * Sound ids accepted by the two public switches; any other id falls to the normal channel.
     */
    private static final int ALARM_SOUND = 1;
    private static final int SILENT_SOUND = 2;
    private static final int DOORBELL_SOUND = 3;

    private static final String ALARM_NOTIFICATION_CHANNEL = "ALARM_NOTIFICATION_CHANNEL";
    /**
     * Alarm and doorbell use these suffixed ids, and their unsuffixed ids are deleted each time
     * the channel is ensured.
     */
    private static final String ALARM_NOTIFICATION_CHANNEL_1 = "ALARM_NOTIFICATION_CHANNEL_1";
    private static final String SILENT_NOTIFICATION_CHANNEL_ID = "SILENT_NOTIFICATION_CHANNEL_ID";
    private static final String NORMAL_NOTIFICATION_CHANNEL_ID = "NORMAL_NOTIFICATION_CHANNEL_ID";
    private static final String DOORBELL_NOTIFICATION_CHANNEL_ID = "DOORBELL_NOTIFICATION_CHANNEL_ID";
    private static final String DOORBELL_NOTIFICATION_CHANNEL_ID_1 = "DOORBELL_NOTIFICATION_CHANNEL_ID_1";

    private static void createNotificationChannel(@Nullable NotificationManager notificationManager, @NonNull String channelId,
                                                  CharSequence channelName, int channelImportance, @Nullable Uri soundUri)
    {
        if (notificationManager == null)
        {
            BaseLogger.e(String.format("NotificationManager is null - channel id: %s", channelId));
            return;
        }

        // An existing channel is left untouched, so its sound stays what it was at first creation
        // even if the stored sound URI changes later.
        if (notificationManager.getNotificationChannel(channelId) != null)
            return;

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        NotificationChannel channel = new NotificationChannel(channelId, channelName, channelImportance);
        channel.setDescription("");
        channel.enableVibration(true);
        // A null soundUri gives a channel that plays no sound; vibration still applies.
        channel.setSound(soundUri, audioAttributes);
        channel.setLockscreenVisibility(VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }

    private static void createAlarmNotificationChannelIfNeeded(@Nullable Context context,
                                                               @Nullable NotificationManager notificationManager)
    {
        if (context == null)
            return;

        final Uri soundUri = getAlarmSoundUri(context);

        // Runs on every call, before the early return in createNotificationChannel can skip the
        // rest.
        deleteNotificationChannel(notificationManager, ALARM_NOTIFICATION_CHANNEL);

        createNotificationChannel(notificationManager, ALARM_NOTIFICATION_CHANNEL_1,
                                  context.getString(R.string.push_settings_alarm_sounds), IMPORTANCE_HIGH, soundUri);
    }

    private static void createSilentNotificationChannelIfNeeded(@Nullable Context context,
                                                                @Nullable NotificationManager notificationManager)
    {
        if (context == null)
            return;

        final String uriString = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getSilentAlarmSoundUri();

        Uri soundUri;
        // A null or empty stored value leaves soundUri null, so the silent channel plays no sound;
        // a value that fails to parse also yields null, because null is the fallback passed to
        // parseUri.
        if (!BaseStringUtils.isNullOrEmpty(uriString))
            soundUri = parseUri(uriString, null);
        else
            soundUri = null; // silent


        createNotificationChannel(notificationManager, SILENT_NOTIFICATION_CHANNEL_ID,
                                  context.getString(R.string.push_settings_silent_alarm_sounds), IMPORTANCE_HIGH, soundUri);
    }

    private static void createNormalNotificationChannelIfNeeded(@Nullable Context context,
                                                                @Nullable NotificationManager notificationManager)
    {
        if (context == null)
            return;

        final String uriString = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getNonAlarmSoundUri();
        // The system default notification sound is used only if parsing throws.
        Uri soundUri = parseUri(uriString, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        createNotificationChannel(notificationManager, NORMAL_NOTIFICATION_CHANNEL_ID,
                                  context.getString(R.string.push_settings_non_alarm_sounds), IMPORTANCE_HIGH, soundUri);
    }

    private static void createDoorbellChannelIfNeeded(@Nullable Context context,
                                                      @Nullable NotificationManager notificationManager)
    {
        if (context == null)
            return;

        // The sound comes from the raw resource chosen by PushNotificationSoundUtil, whose file
        // depends on the OS version.
        final Uri soundUri = Uri.parse(getDoorbellPushSoundUriAsString(context));

        deleteNotificationChannel(notificationManager, DOORBELL_NOTIFICATION_CHANNEL_ID);

        createNotificationChannel(notificationManager, DOORBELL_NOTIFICATION_CHANNEL_ID_1,
                                  context.getString(R.string.doorbell), IMPORTANCE_HIGH, soundUri);
    }

    public static void createNotificationChannelIfNeeded(int soundId, @Nullable Context context,
                                                         @Nullable NotificationManager notificationManager)
    {
        switch (soundId)
        {
            case ALARM_SOUND:
                createAlarmNotificationChannelIfNeeded(context, notificationManager);
                break;
            case SILENT_SOUND:
                createSilentNotificationChannelIfNeeded(context, notificationManager);
                break;

            case DOORBELL_SOUND:
                // No break: a doorbell id ensures both the doorbell channel and the normal
                // channel, while the alarm and silent ids ensure just their own.
                createDoorbellChannelIfNeeded(context, notificationManager);
            default: //Intentional fall through
                createNormalNotificationChannelIfNeeded(context, notificationManager);
        }
    }

    @NonNull
    public static Notification setNotificationChannel(int soundId, @Nullable Context context,
                                                      @Nullable NotificationManager notificationManager,
                                                      @NonNull NotificationCompat.Builder builder)
    {
        String notificationChannelId = getNotificationChannelId(soundId);
        createNotificationChannelIfNeeded(soundId, context, notificationManager);

        // The id is set even if the channel could not be created, as when context or
        // notificationManager is null and the helpers return early.
        builder.setChannelId(notificationChannelId);
        return builder.build();
    }

    @NonNull
    public static Intent getNotificationChannelSettingsIntent(@NonNull String packageName, @NonNull String notificationChannelId)
    {
        // Intent for the system settings screen of one channel; the caller supplies the package
        // and the channel id, such as one from getNotificationChannelId.
        return new Intent(ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(EXTRA_APP_PACKAGE, packageName)
                .putExtra(EXTRA_CHANNEL_ID, notificationChannelId);
    }

    private static void deleteNotificationChannel(@Nullable NotificationManager notificationManager, @NonNull String notificationChannelId)
    {
        // A null manager is skipped without logging, unlike createNotificationChannel, which logs
        // it.
        if (notificationManager != null)
            notificationManager.deleteNotificationChannel(notificationChannelId);
    }

    @Nullable
    private static Uri parseUri(@NonNull String uriString, @Nullable Uri defaultValue)
    {
        // Any exception from parsing is logged with the input and turned into defaultValue, which
        // may be null.
        try
        {
            return Uri.parse(uriString);
        }
        catch (Exception ex)
        {
            BaseLogger.e("Error parsing uri: " + uriString);
            return defaultValue;
        }
    }

    @NonNull
    public static String getNotificationChannelId(int soundId)
    {
        // Must match the channel each sound id creates in createNotificationChannelIfNeeded; for
        // doorbell (3) it returns the doorbell id even though the normal channel is ensured as
        // well.
        switch (soundId)
        {
            case ALARM_SOUND:
                return ALARM_NOTIFICATION_CHANNEL_1;
            case SILENT_SOUND:
                return SILENT_NOTIFICATION_CHANNEL_ID;
            case DOORBELL_SOUND:
                return DOORBELL_NOTIFICATION_CHANNEL_ID_1;
            default:
                return NORMAL_NOTIFICATION_CHANNEL_ID;
        }
    }
}
