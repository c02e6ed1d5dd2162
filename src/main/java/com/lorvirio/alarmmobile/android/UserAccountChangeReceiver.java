/*
 * Turns the app's logged-in and logged-out broadcasts into a widget update broadcast for
 * WidgetProvider. The broadcast carries the matching update type and every widget id stored in
 * WidgetPreferencesAdapter, so the provider can restore or disable those widgets.
 */
package com.lorvirio.alarmmobile.android;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.database.WidgetPreferencesAdapter;

public class UserAccountChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any other action is ignored and nothing is sent.
        if (intent.getAction().equals("com.lorvirio.alarmmobile.android.LOGGED_IN"))
        {
            sendUserAccountChangedBroadcast(context, WidgetProvider.WIDGET_LOGGED_IN_ID);
        }
        else if (intent.getAction().equals("com.lorvirio.alarmmobile.android.LOGGED_OUT"))
        {
            sendUserAccountChangedBroadcast(context, WidgetProvider.WIDGET_LOGGED_OUT_ID);
        }
    }

    private void sendUserAccountChangedBroadcast(Context context, int actionType)
    {
        Intent broadcastIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, WidgetProvider.class);
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        broadcastIntent.putExtra(WidgetProvider.WIDGET_UPDATE_TYPE, actionType);
        // AppWidgetProvider only calls onUpdate when this id array is present and non-empty, so
        // with no stored widgets the broadcast changes nothing.
        broadcastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, getWidgetIds(context));
        context.sendBroadcast(broadcastIntent);
    }

    private int[] getWidgetIds(Context context)
    {
        WidgetPreferencesAdapter widgetPrefsAdapter = new WidgetPreferencesAdapter(context);
        return widgetPrefsAdapter.getWidgetIds();
    }
}
