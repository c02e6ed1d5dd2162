package com.lorvirio.alarmmobile.android.feature.notifications.util;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;
import com.sectoralarm.sectoradc.R;

public class PushNotificationSoundUtil
{
    public static Uri getAlarmSoundUri(@NonNull Context context)
    {
        return Uri.parse(getAlarmSoundUriAsString(context));
    }

    public static String getAlarmSoundUriAsString(@NonNull Context context)
    {
        return getUriAsString(context, R.raw.alarm_sound);
    }

    public static String getDoorbellPushSoundUriAsString(@NonNull Context context)
    {
        // Oreo and later get doorbell_call; earlier versions get doorbell.
        int resId = BaseVersionUtils.isVersionAtLeastOreo() ?
                R.raw.doorbell_call : R.raw.doorbell;

        return getUriAsString(context, resId);
    }

    private static String getUriAsString(@NonNull Context context, final int resId)
    {
        return String.format("%s%s/%s/%s",
                "android.resource://",
                context.getApplicationContext().getPackageName(),
                "raw",
                context.getResources().getResourceEntryName(resId));
    }
}
