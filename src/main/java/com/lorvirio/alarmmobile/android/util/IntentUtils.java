/*
 * Builds Intents for the rest of the app: opening the login screen, launching another installed
 * app, opening system settings pages, sharing text, and reading one-shot extras. Most methods only
 * build and return an Intent for the caller to start. attemptApplicationLaunchOrShowStorePage and
 * goToPlayStore start activities themselves. attemptApplicationLaunchOrShowStorePage uses the null
 * result of getIntentForExternalApp to choose between launching the app and opening its store
 * page.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity;
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper;

import java.io.Serializable;

public class IntentUtils {

    /**
     * Builds the same intent as createLoginIntent and adds the int action under the "ACTION_CODE"
     * extra key, so whoever reads it must use that exact key.
     */
    public static Intent createLoginIntentWithAction(Context context, int action) {
        Intent intent = createLoginIntent(context);
        intent.putExtra("ACTION_CODE", action);
        return intent;
    }

    public static Intent createLoginIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task: the activities
        // above it are finished, and the existing instance gets the intent through onNewIntent
        // instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Obtain the launch intent for an external application by its package name.
     *
     * @param packageName package name of the application to launch
     * @param context     context to use for package manager
     * @return launch intent of the application or null if it hasn't been installed
     */
    public static Intent getIntentForExternalApp(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();

        // A missing package manager is treated like an uninstalled app, so the caller falls back
        // the same way.
        if (pm == null) {
            return null;
        } else {
            return pm.getLaunchIntentForPackage(packageName);
        }
    }

    /**
     * The package: URI selects this app's own details page in system settings.
     */
    public static Intent createOpenSettingsIntent(Context context) {
        return new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    public static Intent createOpenAppStorageSettingsIntent(Context context) {
        // Unlike createOpenStorageSettingsIntent, this opens the all-files-access toggle for this
        // app only, chosen by the package URI.
        return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setData(Uri.parse("package:" + context.getPackageName()));
    }

    public static Intent createOpenStorageSettingsIntent() {
        // Opens the system-wide list of apps for all-files access, with no package preselected.
        return new Intent().setAction(
                Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    }

    /**
     * Launches an external application or redirects to Google Play to install it.
     *
     * @param packageName package name of the application to launch
     * @param context     context to use for application
     */
    public static void attemptApplicationLaunchOrShowStorePage(String packageName, Context context) {
        final Intent intent = getIntentForExternalApp(packageName, context);

        if (intent != null) {
            context.startActivity(intent);
        } else {
            goToPlayStore(packageName, context);
        }
    }

    public static void goToPlayStore(String packageName, Context context) {
        try {
            // The market scheme is tried first. If no activity on the device handles it, the
            // ActivityNotFoundException branch opens the same package id on the store's web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }


    /**
     * Returns the string and deletes it from the intent, so a second call with the same key gets
     * null. A null intent gives null without throwing.
     */
    public static String getAndRemoveStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        String retVal = intent.getStringExtra(key);
        intent.removeExtra(key);
        return retVal;
    }

    /**
     * Serializable counterpart of getAndRemoveStringExtra, with the same read-once behaviour.
     */
    public static Serializable getAndRemoveSerializableExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        Serializable retVal = intent.getSerializableExtra(key);
        intent.removeExtra(key);
        return retVal;
    }

    public static Intent createTextShareIntent(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        return sendIntent;
    }

    public static Intent createNotificationChannelSettingsIntent(Context context, String channelID) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Makes sure the notification channels exist before building the settings intent for
        // channelID.
        NotificationChannelHelper.createNotificationChannelIfNeeded(1, context, notificationManager);
        return NotificationChannelHelper.getNotificationChannelSettingsIntent(context.getPackageName(), channelID);
    }
}
