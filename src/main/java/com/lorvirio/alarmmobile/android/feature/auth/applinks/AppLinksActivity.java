/*
 * Serves as the entry screen for incoming app links. It reads the link from the launching intent
 * and handles the logout link directly. For any other link it asks AppLinkParser for an extras
 * map, copies the map onto a login intent, and starts that intent as the root of a fresh task.
 * Which parser method runs depends only on the url's prefix, and every url goes through
 * getLoggableUrl before it is logged.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import android.content.Intent;
import android.os.Bundle;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import java.util.Map;

public class AppLinksActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String appLinkUrl = intent.getDataString();
        if (appLinkUrl != null)
        {
            BaseLogger.i("application launched by intent-filter for app link url: " + getLoggableUrl(appLinkUrl));

            // The logout link is matched before any parsing, so it never builds a login intent.
            if (appLinkUrl.startsWith("sectoradc://logout"))
            {
                logout();
            }
            else
            {
                final Intent nextIntent = getAppLinkIntent(appLinkUrl);
                // NEW_TASK together with CLEAR_TASK clears any existing task, so the login screen
                // becomes its root.
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nextIntent);
            }
        }
        else
        {
            BaseLogger.e("AppLinksActivity. Failed to launch application: app link URL was null");
            // With no link there is nothing to route, so the whole task of activities is finished.
            finishAffinity();
        }
    }

    public Intent getAppLinkIntent(String appLinkUrl)
    {
        final Intent appLinkIntent = IntentUtils.createLoginIntent(this);
        final AppLinkParser parser = new AppLinkParser();
        final Map<String, Object> intentExtrasMap;
        // Login-as links come in a path form and a query form, and both go to the same parser
        // method. Any url not matched by these three prefixes is treated as a deep-redirect link.
        if (appLinkUrl.startsWith("alarmcom://loginaslogin/") || appLinkUrl.startsWith("sectoradc://loginaslogin?"))
        {
            intentExtrasMap = parser.getLoginAsIntentExtrasMap(appLinkUrl);
        }
        else if (appLinkUrl.startsWith("sectoradc://genericwizardwebview?"))
        {
            intentExtrasMap = parser.getGenericWizardWebViewIntentExtrasMap(appLinkUrl);
        }
        else
        {
            intentExtrasMap = parser.getAppLinkIntentExtrasMap(appLinkUrl);
        }
        addExtrasToIntent(appLinkUrl, appLinkIntent, intentExtrasMap);

        return appLinkIntent;
    }

    private void addExtrasToIntent(String appLinkUrl, Intent appLinkIntent, Map<String, Object> intentExtrasMap)
    {
        // Intent.putExtra has typed overloads, so each value is unboxed according to its runtime
        // type. Null values and unsupported types are logged and left off the intent; for example,
        // a missing login-as token produces no token extra.
        for (final String intentExtraKey : intentExtrasMap.keySet())
        {
            final Object intentExtraObject = intentExtrasMap.get(intentExtraKey);

            if (intentExtraObject == null)
            {
                BaseLogger.w(String.format("Unexpected null value for key-value pair. Key: %s -- url: %s", intentExtraKey, getLoggableUrl(appLinkUrl)));
            }
            else if (intentExtraObject instanceof Integer)
            {
                appLinkIntent.putExtra(intentExtraKey, (int) intentExtraObject);
            }
            else if (intentExtraObject instanceof Long)
            {
                appLinkIntent.putExtra(intentExtraKey, (long) intentExtraObject);
            }
            else if (intentExtraObject instanceof String)
            {
                appLinkIntent.putExtra(intentExtraKey, (String) intentExtraObject);
            }
            else if (intentExtraObject instanceof Boolean)
            {
                appLinkIntent.putExtra(intentExtraKey, (boolean) intentExtraObject);
            }
            else
            {
                BaseLogger.w(String.format("Unexpected intent parameter type for key-value pair <%s, %s> -- url: %s",
                                           intentExtraKey,
                                           intentExtraObject.toString(),
                                           getLoggableUrl(appLinkUrl)));
            }
        }
    }

    // Drops the query string and any login-as path, which may hold tokens and keys, before the url is logged
    private static String getLoggableUrl(String appLinkUrl)
    {
        if (appLinkUrl.startsWith("alarmcom://loginaslogin/"))
        {
            return "alarmcom://loginaslogin/";
        }
        // When there is no "?", the split returns the whole url unchanged.
        return appLinkUrl.split("\\?", 2)[0];
    }
}
